/*
 * Starts the owning PermissionIntentRunnable's intent for result on its activity, with request
 * code 103.
 */
package com.mobile.bizo.tattoolibrary;

final class StartActivityRunnable implements Runnable {
	private PermissionIntentRunnable owner;
	
	StartActivityRunnable(PermissionIntentRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.startActivityForResult(owner.intent, 103);
	}
}
