/*
 * On dismissal, drops the dialog from the activity's tracked dialogs first, then reports the FIRST
 * tutorial part as shown.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class FirstTutorialShownOnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	FirstTutorialShownOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
		
		activity.onTutorialPartShown(TutorialManager.TutorialPart.FIRST);
	}
}
