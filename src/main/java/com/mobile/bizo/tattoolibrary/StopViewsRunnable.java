package com.mobile.bizo.tattoolibrary;

/**
 * Stops both drawer managers in the same right-then-left order as OpenDrawersRunnable.
 */
final class StopViewsRunnable implements Runnable {
	private MainActivity activity;
	
	StopViewsRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.rightDrawerManager.closeDrawer();
		activity.leftDrawerManager.closeDrawer();
	}
	
}
