package com.mobile.bizo.tattoolibrary;

final class ConditionalAdRunnable implements Runnable {
	private MainActivity activity;
	private BaseEffectFragment adSetupTask;
	
	ConditionalAdRunnable(MainActivity activity, BaseEffectFragment adSetupTask) {
		this.activity = activity;
		this.adSetupTask = adSetupTask;
	}

	@Override
	public final void run() {
		// Does nothing without an ad setup task; only then are the effect and menu closed.
		if(adSetupTask != null) {
			activity.closeEffectAndMenu();
		}
	}
}
