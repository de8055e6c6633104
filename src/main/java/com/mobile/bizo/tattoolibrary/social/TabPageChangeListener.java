/*
 * When the pager selects a page whose fragment is a RankingFragment, asks that fragment to
 * refresh. The fragment is read from the adapter's cache, so a page without a live fragment is
 * skipped.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

final class TabPageChangeListener
		implements ViewPager.OnPageChangeListener
{
	private UsersContentTabsFragment fragment;

	TabPageChangeListener(UsersContentTabsFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{}

	public final void onPageSelected(int position)
	{
		// Guards the case where the tabs fragment has no adapter set yet.
		if(this.fragment.adapter != null)
		{
			Fragment f = this.fragment.adapter.getCachedFragment(position);
			if((f != null) && ((f instanceof RankingFragment)))
				((RankingFragment)f).refresh();
		}
	}

	public final void onPageScrollStateChanged(int state)
	{}
}
