/*
 * Dialog button handler that closes the activity's effect fragment; with no effect fragment set,
 * the click does nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class CloseEffectClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	
	CloseEffectClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(activity.effectFragment != null) {
			activity.effectFragment.close();
		}
	}
	
}
