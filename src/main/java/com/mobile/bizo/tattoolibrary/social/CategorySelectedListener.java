/*
 * Resets the users' content gallery when a different category is picked in the spinner.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;
import android.widget.AdapterView;

final class CategorySelectedListener
		implements AdapterView.OnItemSelectedListener
{
	final UsersContentGalleryFragment fragment;

	CategorySelectedListener(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Reselecting the current position does nothing; a new one clears the loaded ids and the
		// end flag before updateData runs.
		if(position != this.fragment.categoryIndex)
		{
			this.fragment.categoryIndex = position;
			this.fragment.loadedIdSet.clear();

			this.fragment.reachedEnd = false;

			this.fragment.gridView.post(new ScrollToTopTask(this));

			this.fragment.updateData();
		}
	}

	public final void onNothingSelected(AdapterView<?> parent)
	{}
}
