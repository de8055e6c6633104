/*
 * Pops the back stack immediately, but only when the current fragment is a
 * TattooResultPhotoFragment; otherwise it does nothing.
 */
package com.mobile.bizo.tattoolibrary;

final class PopResultFragmentRunnable implements Runnable {
	private MainActivity activity;
	
	PopResultFragmentRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.getCurrentFragment() instanceof TattooResultPhotoFragment) {
			activity.getSupportFragmentManager().popBackStackImmediate();
		}
	}
}
