package com.mobile.bizo.tattoolibrary;

/**
 * Opens both drawers through the activity's shared drawer managers, right first.
 */
final class OpenDrawersRunnable implements Runnable {
	private MainActivity activity;
	
	OpenDrawersRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.rightDrawerManager.openDrawer();
		activity.leftDrawerManager.openDrawer();
	}
	
}
