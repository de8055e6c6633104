package com.mobile.bizo.tattoolibrary;

/**
 * Starts both drawer managers on the activity's shared instances, options drawer first.
 */
final class StartViewsRunnable implements Runnable {
	private MainActivity activity;
	
	StartViewsRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.optionsDrawer.openDrawer();
		activity.rightDrawerController.openDrawer();
	}
	
}
