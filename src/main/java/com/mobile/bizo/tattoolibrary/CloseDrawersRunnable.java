package com.mobile.bizo.tattoolibrary;

/**
 * Closes both drawers in the same options-then-right order as OpenDrawersRunnable.
 */
final class CloseDrawersRunnable implements Runnable {
	private MainActivity activity;
	
	CloseDrawersRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.optionsDrawer.closeDrawer();
		activity.rightDrawerController.closeDrawer();
	}
	
}
