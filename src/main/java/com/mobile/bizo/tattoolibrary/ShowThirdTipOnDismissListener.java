/*
 * Untracks the dismissed dialog from the activity's dialogs collection, then asks the activity to
 * show the third tip.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowThirdTipOnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	ShowThirdTipOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
		
		activity.showThirdTip();
	}
}
