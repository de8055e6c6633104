/*
 * Proceed button of the terms dialog. It records that the terms were accepted, so later uploads in
 * showTerms skip the dialog, then runs doUpload with the carried arguments.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;
import android.net.Uri;

import com.mobile.bizo.tattoolibrary.UsageManager;

final class TermsAcceptListener implements DialogInterface.OnClickListener {
	private UsersContentUploader uploader;
	private Uri uri;
	private boolean isPublic;
	private String token;
	private UploadResultCallback callback;

	TermsAcceptListener(UsersContentUploader uploader, Uri uri, boolean isPublic, String token, UploadResultCallback listener) {
		super();
		this.uploader = uploader;
		this.uri = uri;
		this.isPublic = isPublic;
		this.token = token;
		this.callback = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UsageManager.setContentTermsDialogShown(uploader.activity, true);
		// The category is read from the uploader at click time, so the choice made in the category
		// dialog is used.
		uploader.doUpload(uri, isPublic, token, uploader.selectedCategory, callback);
	}
}
