package com.mobile.bizo.tattoolibrary;

/**
 * Stops both drawer managers in the same options-then-right order as StartViewsRunnable.
 */
final class StopViewsRunnable implements Runnable {
	private MainActivity activity;
	
	StopViewsRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.optionsDrawer.closeDrawer();
		activity.rightDrawerController.closeDrawer();
	}
	
}
