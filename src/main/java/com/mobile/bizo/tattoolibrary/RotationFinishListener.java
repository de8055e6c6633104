package com.mobile.bizo.tattoolibrary;

import android.os.SystemClock;

final class RotationFinishListener implements RotationCallback {

	private EffectFragment effectFragment;

	private boolean animated;

	RotationFinishListener(EffectFragment effectFragment, boolean animated) {
		this.effectFragment = effectFragment;
		this.animated = animated;
	}

	@Override
	public final void onResult(boolean valid) {
		EffectFragment.handleRotationResult(effectFragment, animated, valid);
		if (valid) {
			// Only a successful result restarts the one-second add-tattoo throttle.
			effectFragment.lastActionTime = SystemClock.elapsedRealtime();
		}
		// busy is cleared whatever the outcome.
		effectFragment.busy = false;
	}

}
