/*
 * Forwards a previous-button click to the viewer fragment's showPreviousPhoto, with no check of
 * its own.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class PreviousClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	PreviousClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.showPreviousPhoto();
	}
}
