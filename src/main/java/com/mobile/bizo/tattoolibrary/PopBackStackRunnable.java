/*
 * Pops the top entry of the activity's support fragment back stack when run; this pop is
 * asynchronous.
 */
package com.mobile.bizo.tattoolibrary;

final class PopBackStackRunnable implements Runnable {
	private MainActivity activity;
	
	PopBackStackRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getSupportFragmentManager().popBackStack();
	}

}
