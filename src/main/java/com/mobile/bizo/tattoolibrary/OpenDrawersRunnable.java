package com.mobile.bizo.tattoolibrary;

/**
 * Opens both drawers through the activity's shared instances, options drawer first.
 */
final class OpenDrawersRunnable implements Runnable {
	private MainActivity activity;
	
	OpenDrawersRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.optionsDrawer.openDrawer();
		activity.rightDrawerController.openDrawer();
	}
	
}
