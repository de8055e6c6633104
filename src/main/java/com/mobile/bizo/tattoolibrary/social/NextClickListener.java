/*
 * Forwards a next-button click to the viewer fragment's showNextPhoto, with no check of its own.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class NextClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	NextClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.showNextPhoto();
	}
}
