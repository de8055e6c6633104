/*
 * Confirm button of the gallery info dialog: it records that dialog as shown, then runs the action
 * it was given.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;

import com.mobile.bizo.tattoolibrary.UsageManager;

final class GalleryInfoConfirmListener
		implements DialogInterface.OnClickListener
{
	private UsersContentGalleryFragment fragment;
	private Runnable runnable;

	GalleryInfoConfirmListener(UsersContentGalleryFragment fragment, Runnable runnable)
	{
		this.fragment = fragment;
		this.runnable = runnable;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// Saved first, so the action runs with the dialog already marked as shown.
		UsageManager.setGallerySystemDialogShown(this.fragment.getActivity(), true);
		this.runnable.run();
	}
}
