/*
 * Click handler that retries photo loading from a path saved in a Bundle under "wrongPhotoPath".
 * It sets that path as the activity's photo URI, logs it, dismisses its dialog, and then starts
 * loading.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mobile.bizo.common.Log;

import java.io.File;

final class WrongPhotoClickListener implements View.OnClickListener {
	private MainActivity activity;
	private Bundle savedState;
	private Dialog dialog;
	
	WrongPhotoClickListener(MainActivity activity, Bundle savedState, Dialog dialog) {
		super();
		this.activity = activity;
		this.savedState = savedState;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String wrongPhotoPath = savedState.getString("wrongPhotoPath");
		// A missing entry is replaced with an empty path, since constructing a File from null
		// throws.
		if (wrongPhotoPath == null)
			wrongPhotoPath = "";
		activity.photoUri = Uri.fromFile(new File(wrongPhotoPath));
		Log.i("test", "wrongPhotoUri=" + activity.photoUri);
		dialog.dismiss();
		
		// Runs only after photoUri has been assigned, so loading picks up the new URI.
		activity.startPhotoLoading();
	}
}
