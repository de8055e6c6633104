/*
 * Runs when the terms dialog appears and gives its standard message TextView a LinkMovementMethod,
 * so links in the terms text respond to taps; AlertDialog builds that view only when shown.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

final class TermsShowListener implements DialogInterface.OnShowListener {
	private UsersContentUploader uploader;

	TermsShowListener(UsersContentUploader uploader) {
		super();
		this.uploader = uploader;
	}
	
	@Override
	public final void onShow(DialogInterface dialog) {
		TextView messageText = (TextView)uploader.termsDialog.findViewById(android.R.id.message);
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
