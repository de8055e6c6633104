/*
 * Stores the radio item picked in the upload-source dialog on the gallery fragment.
 * UploadConfirmListener reads it when OK is pressed.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;

final class UploadChoiceListener
		implements DialogInterface.OnClickListener
{
	private UploadClickListener owner;

	UploadChoiceListener(UploadClickListener owner)
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int position)
	{
		this.owner.fragment.uploadSourceIndex = position;
	}
}
