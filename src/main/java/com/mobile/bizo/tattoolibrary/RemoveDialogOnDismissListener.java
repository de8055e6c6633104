/*
 * Dismiss listener whose only job is to remove the closed dialog from the activity's dialogs
 * collection, so the activity stops tracking it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class RemoveDialogOnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	RemoveDialogOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
	}
}
