/*
 * Account-picker result handler used when an upload finds no local author yet. A chosen token is
 * saved as the local author, then the flow continues to category selection; a cancelled pick
 * reports onResult(true) to the upload callback.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.net.Uri;

import com.mobile.bizo.tattoolibrary.AccountCallback;

/**
 * Callback assigned to uploading process.
 */
final class UploadCallback implements AccountCallback {
	private UsersContentUploader owner;
	private Uri uri;
	private boolean isPublic;
	private UploadResultCallback callback;

	UploadCallback(UsersContentUploader uploader, Uri uri, boolean isPublic, UploadResultCallback listener) {
		this.owner = uploader;
		this.uri = uri;
		this.isPublic = isPublic;
		this.callback = listener;
	}
	
	@Override
	public final void onAccountSelected(String token) {
		try {
			// A failure to save is swallowed so the upload still proceeds with the token in hand.
			owner.getStore().setLocalAuthor(token);
		} catch(Throwable e) {}
		owner.selectCategory(uri, isPublic, token, callback);
	}

	@Override
	public final void onAccountCancelled() {
		if(callback != null) {
			callback.onResult(true);
		}
	}

}
