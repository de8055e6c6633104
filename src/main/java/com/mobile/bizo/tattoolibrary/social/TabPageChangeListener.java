package com.mobile.bizo.tattoolibrary.social;

import android.support.v4.app.Fragment;
import android.support.v4.view.bb;

final class TabPageChangeListener
		implements bb
{
	private UsersContentTabsFragment fragment;

	TabPageChangeListener(UsersContentTabsFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void a(int position, float offset)
	{}

	public final void b(int position)
	{
		if(this.fragment.adapter != null)
		{
			Fragment f = this.fragment.adapter.getCachedFragment(position);
			if((f != null) && ((f instanceof RankingFragment)))
				((RankingFragment)f).refresh();
		}
	}

	public final void a(int state)
	{}
}
