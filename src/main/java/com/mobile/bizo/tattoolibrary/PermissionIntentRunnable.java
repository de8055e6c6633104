/*
 * Starts a stored intent for result, going through the activity's write-external-storage
 * permission request. One StartActivityRunnable is passed as both runnables, so the same start
 * runs whichever one is chosen.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;

final class PermissionIntentRunnable implements Runnable {
	/**
	 * Package-private so that StartActivityRunnable can read the activity and intent.
	 */
	final MainActivity activity;
	final Intent intent;
	
	PermissionIntentRunnable(MainActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run() {
		StartActivityRunnable startActivity = new StartActivityRunnable(this);
		activity.requestWriteExternalPermissionOrRun(startActivity, startActivity);
	}
}
