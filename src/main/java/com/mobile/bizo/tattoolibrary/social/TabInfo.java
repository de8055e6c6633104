/*
 * Describes one tab: title and icon resources, whether it is the ranking tab, and an argument
 * Bundle that TabPagerAdapter gives to the tab's fragment.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Bundle;

public final class TabInfo
{
	public final boolean ranking;
	public final int titleRes;
	public final int iconRes;
	public final Bundle args;

	/**
	 * Builds a ranking tab. A null flag leaves the disableAutostartLogin key out of the arguments
	 * entirely.
	 */
	public TabInfo(int titleRes, int iconRes, Boolean disableAutostartLogin)
	{
		this(titleRes, iconRes, true);

		if(disableAutostartLogin != null)
			this.args.putBoolean("disableAutostartLogin", disableAutostartLogin.booleanValue());
	}

	/**
	 * Builds a gallery tab. The sort order is stored by its ordinal, so reordering the SortOrder
	 * constants changes which order a stored index maps to.
	 */
	public TabInfo(int titleRes, int iconRes, UsersContentGalleryFragment.SortOrder defaultSortOrder, Boolean defaultOnlyMine)
	{
		this(titleRes, iconRes, false);

		if(defaultSortOrder != null)
			this.args.putInt("defaultSortOrderIndex", defaultSortOrder.ordinal());

		if(defaultOnlyMine != null)
			this.args.putBoolean("defaultOnlyMine", defaultOnlyMine.booleanValue());
	}

	private TabInfo(int titleRes, int iconRes, boolean ranking)
	{
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.ranking = ranking;
		this.args = new Bundle();
	}
}
