/*
 * Forwards a like-button click to the viewer fragment's toggleLike, with no check of its own.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class LikeClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	LikeClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.toggleLike();
	}
}
