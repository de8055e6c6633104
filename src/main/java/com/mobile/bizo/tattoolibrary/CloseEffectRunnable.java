package com.mobile.bizo.tattoolibrary;

final class CloseEffectRunnable implements Runnable {
	private MainActivity activity;
	private BaseEffectFragment effect;
	
	CloseEffectRunnable(MainActivity activity, BaseEffectFragment effect) {
		this.activity = activity;
		this.effect = effect;
	}

	@Override
	public final void run() {
		// Does nothing without an effect; only then are the effect and menu closed.
		if(effect != null) {
			activity.closeEffectAndMenu();
		}
	}
}
