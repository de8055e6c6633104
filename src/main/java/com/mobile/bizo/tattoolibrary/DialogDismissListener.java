package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	DialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Drops the dialog from the activity's list once it is dismissed.
		activity.dialogs.remove(dialog);
	}
}
