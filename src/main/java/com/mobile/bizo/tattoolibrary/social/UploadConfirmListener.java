/*
 * Acts on the chosen upload source when OK is pressed. Index 0, the system gallery, starts the
 * fragment's own upload request; any other index passes the upload to the host callback instead.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;

final class UploadConfirmListener
		implements DialogInterface.OnClickListener
{
	private UploadClickListener clickListener;

	UploadConfirmListener(UploadClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if(this.clickListener.fragment.uploadSourceIndex == 0)
			this.clickListener.fragment.requestUpload();
		else
			this.clickListener.fragment.callback.onUploadRequested();
	}
}
