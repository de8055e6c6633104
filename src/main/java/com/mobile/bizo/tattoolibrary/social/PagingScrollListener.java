/*
 * Asks the gallery fragment for more data while the user scrolls, until the fragment's reachedEnd
 * flag is set.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.widget.AbsListView;

final class PagingScrollListener
		implements AbsListView.OnScrollListener
{
	private UsersContentGalleryFragment fragment;

	PagingScrollListener(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if(!this.fragment.reachedEnd)
		{
			int lastItem = firstVisibleItem + visibleItemCount;
			// Example: 40 ids are loaded and rows 10 to 21 are visible, so lastItem is 22. Since
			// 22 + 25 = 47 > 40, updateData runs, and it is called again on each scroll callback
			// while this holds.
			if(lastItem + 25 > this.fragment.loadedIds.size())
				this.fragment.updateData();
		}
	}
}
