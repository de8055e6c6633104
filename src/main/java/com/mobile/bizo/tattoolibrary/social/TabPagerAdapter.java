/*
 * Supplies the tab pages: each TabInfo becomes a RankingFragment or a UsersContentGalleryFragment
 * carrying the tab's argument Bundle, and createTabView builds the matching custom tab header.
 * Live fragments are tracked by position in a SparseArray, filled in instantiateItem and cleared
 * in destroyItem. Other code reaches the page fragment that is currently alive through
 * getCachedFragment.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;

public final class TabPagerAdapter
		extends FragmentPagerAdapter
{
	private Context context;
	private TabInfo[] tabs;
	private SparseArray<Fragment> fragmentCache = new SparseArray();

	public TabPagerAdapter(Context context, FragmentManager fm, TabInfo[] tabs)
	{
		super(fm);
		this.context = context;
		this.tabs = tabs;
	}

	public final int getCount()
	{
		// Null tabs yield zero pages.
		return this.tabs != null ? this.tabs.length : 0;
	}

	/**
	 * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
	 * position. Restored fragments bypass it, which is why the cache is filled in instantiateItem
	 * rather than here.
	 */
	public final Fragment getItem(int position)
	{
		TabInfo tab = this.tabs[position];
		Fragment fragment = null;
		if(tab.ranking)
			fragment = new RankingFragment();
		else
			fragment = new UsersContentGalleryFragment();
		// The TabInfo's own Bundle object is set as the arguments, not a copy of it.
		fragment.setArguments(tab.args);
		return fragment;
	}

	public final View createTabView(int position)
	{
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.users_content_tab, null);
		TextView text = (TextView)view.findViewById(R.id.usersContentTab_text);
		text.setText(this.tabs[position].titleRes);

		ImageView icon = (ImageView)view.findViewById(R.id.usersContentTab_icon);
		icon.setImageResource(this.tabs[position].iconRes);

		ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
		// Example: on a 1080-pixel-wide screen each label gets 216 pixels, a fifth of the width
		// whatever the tab count.
		layoutParams.width = ((int)(0.2F * this.context.getResources().getDisplayMetrics().widthPixels));
		text.setLayoutParams(layoutParams);
		return view;
	}

	public final CharSequence getPageTitle(int position)
	{
		return this.context.getString(this.tabs[position].titleRes);
	}

	public final Object instantiateItem(ViewGroup container, int position)
	{
		// super returns either the fragment already attached for this position or a new one from
		// getItem; either way it is cached.
		Fragment fragment = (Fragment)super.instantiateItem(container, position);
		this.fragmentCache.put(position, fragment);
		return fragment;
	}

	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removing the entry means getCachedFragment returns null for a page whose fragment was
		// torn down.
		this.fragmentCache.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * Returns null for any position that is not currently instantiated.
	 */
	public final Fragment getCachedFragment(int position)
	{
		return this.fragmentCache.get(position);
	}
}
