/*
 * Removes the dismissed dialog from the activity's tracked dialogs, then has the activity show the
 * fourth tip.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowFourthTipOnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	ShowFourthTipOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
		
		activity.showFourthTip();
	}

}
