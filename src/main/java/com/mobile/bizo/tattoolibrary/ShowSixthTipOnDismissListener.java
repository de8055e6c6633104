/*
 * Removes the dismissed dialog from the activity's tracked dialogs, then has the activity show the
 * sixth tip.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowSixthTipOnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	ShowSixthTipOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);

		activity.showSixthTip();
	}
}
