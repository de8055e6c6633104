/*
 * OK button of the category dialog. It carries the upload arguments captured in selectCategory and
 * hands them to showTerms, which uploads at once when terms were already accepted or shows the
 * terms dialog first; the category comes from the uploader's selectedCategory, not from here.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Confirm dialog and proceed upload.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private UsersContentUploader uploader;
	private Uri uri;
	private boolean isPublic;
	private String token;
	private UploadResultCallback callback;
	
	ConfirmClickListener(UsersContentUploader uploader, Uri uri, boolean isPublic, String token, UploadResultCallback listener) {
		this.uploader = uploader;
		this.uri = uri;
		this.isPublic = isPublic;
		this.token = token;
		this.callback = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		uploader.showTerms(uri, isPublic, token, callback);
	}
}
