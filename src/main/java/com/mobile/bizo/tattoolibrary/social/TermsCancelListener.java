/*
 * Cancel button of the terms dialog: it reports a deliberate cancel, onResult(true), to the upload
 * callback when one was given; acceptance is not recorded and nothing is uploaded.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;

final class TermsCancelListener implements DialogInterface.OnClickListener {
	private UsersContentUploader uploader;
	private UploadResultCallback callback;

	TermsCancelListener(UsersContentUploader uploader, UploadResultCallback listener) {
		super();
		this.uploader = uploader;
		this.callback = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(callback != null) {
			callback.onResult(true);
		}
	}
}
