/*
 * Passes the viewer's photo URI to the action callback for sharing. If a bitmap is currently
 * loaded, the image view's bitmap is cleared first.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class ShareClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	ShareClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		if(this.owner.currentBitmap != null)
			this.owner.imageView.setBitmap(null, false, false);

		this.owner.actionCallback.onShared(this.owner.getPhotoUri());
	}
}
