/*
 * Builds the tabbed community screen. A ViewPager holds four pages: ranking, popular, new, and a
 * fourth sorted by popularity with defaultOnlyMine set. A TabLayout shows custom headers for the
 * pages, with dividers between them. A banner ad is loaded into its container, and an offline
 * toast appears on first creation. The adapter field is shared with TabPageChangeListener, which
 * uses it to refresh the ranking page on selection.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

public final class UsersContentTabsFragment
		extends BaseFragment
{
	protected TabPagerAdapter adapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private ViewGroup adContainer;

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.users_content, container, false);

		((MainActivity)getActivity()).getDefaultThumb();

		((MainActivity)getActivity()).getPicasso();

        // This array fixes the page positions: 0 is ranking, 1 popular, 2 new, 3 local.
        // setCurrentItem(1) below relies on this order.
        TabInfo[] tabs = { new TabInfo(R.string.users_content_ranking_title, R.drawable.users_content_tab_ranking, Boolean.valueOf(true)), new TabInfo(R.string.users_content_popular, R.drawable.users_content_tab_popular, UsersContentGalleryFragment.SortOrder.MOST_POPULAR, Boolean.valueOf(false)), new TabInfo(R.string.users_content_new, R.drawable.users_content_tab_new, UsersContentGalleryFragment.SortOrder.MOST_RECENT, Boolean.valueOf(false)), new TabInfo(R.string.users_content_local, R.drawable.users_content_tab_local, UsersContentGalleryFragment.SortOrder.MOST_POPULAR, Boolean.valueOf(true)) };

		this.viewPager = ((ViewPager)view.findViewById(R.id.usersContent_pager));

		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		this.adapter = new TabPagerAdapter((MainActivity)getActivity(), getChildFragmentManager(), tabs);
		this.viewPager.setAdapter(this.adapter);

		// Opens on the popular tab. Because the listener is added only afterwards, this initial
		// selection does not trigger a ranking refresh.
		this.viewPager.setCurrentItem(1);
		this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

		this.tabLayout = ((TabLayout)view.findViewById(R.id.usersContent_tabs));
		this.tabLayout.setupWithViewPager(this.viewPager);
		// setupWithViewPager creates one tab per adapter page. Each default header is replaced
		// with a custom view, and that view's selected state is set by hand to match the currently
		// selected tab.
		for(int i = 0; i < this.tabLayout.getTabCount(); i++)
		{
			TabLayout.Tab tab = this.tabLayout.getTabAt(i);
			View tabView = this.adapter.createTabView(i);
			tab.setCustomView(tabView);
			tabView.setSelected(this.tabLayout.getSelectedTabPosition() == i);
		}
		// Dividers are added only when the TabLayout's first child is a LinearLayout; otherwise
		// this step is skipped.
		View tabLayoutChild = this.tabLayout.getChildAt(0);
		if((tabLayoutChild instanceof LinearLayout))
		{
			LinearLayout tabsChild = (LinearLayout)tabLayoutChild;
			tabsChild.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabsChild.setDividerDrawable(getResources().getDrawable(R.drawable.users_content_tabs_separator));
		}

		this.adContainer = ((ViewGroup)view.findViewById(R.id.usersContent_adContainer));
		loadAdWithListener(getTattooApp().getBannerId(), this.adContainer, true);

		// savedInstanceState is null only on first creation, so a recreated fragment does not
		// repeat the offline toast.
		if(savedInstanceState == null)
		{
			if(!NetHelper.isOnline(getActivity()))
				Toast.makeText(getActivity(), R.string.users_content_offline, Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	public final void onDestroyView()
	{
		super.onDestroyView();
	}
}
