/*
 * Forwards a grid tap to the gallery fragment's selection callback. It passes the fragment's whole
 * list of loaded photo ids plus the tapped position, rather than a single id.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
		implements AdapterView.OnItemClickListener
{
	private UsersContentGalleryFragment fragment;

	ItemClickListener(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
	{
		this.fragment.callback.onItemChosen(this.fragment, this.fragment.loadedIds, position);
	}
}
