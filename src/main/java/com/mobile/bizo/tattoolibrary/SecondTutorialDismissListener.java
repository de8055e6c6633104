/*
 * On dismissal, untracks the dialog, stores the tutorial-shown setting as false, closes the right
 * drawer, and then reports the SECOND tutorial part as shown, in that order.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class SecondTutorialDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	SecondTutorialDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
		
		SettingsFragment.setTutorialShown(activity.getApplicationContext(), false);
		activity.rightDrawerController.closeDrawer();
		activity.onTutorialPartShown(TutorialManager.TutorialPart.SECOND);
	}
	
}
