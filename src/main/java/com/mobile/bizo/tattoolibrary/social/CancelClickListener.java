/*
 * Negative button of the category dialog built in UsersContentUploader.selectCategory: it reports
 * a deliberate cancel, onResult(true), to the upload callback when one was given, and nothing is
 * uploaded.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;

/**
 * Cancel action in dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private UsersContentUploader uploader;
	private UploadResultCallback callback;

	CancelClickListener(UsersContentUploader uploader, UploadResultCallback listener) {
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
