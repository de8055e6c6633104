/*
 * Untracks the dismissed dialog from the activity's dialogs collection, then asks the activity to
 * show the first tip.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowFirstTipOnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	ShowFirstTipOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
		
		activity.showFirstTip();
	}
}
