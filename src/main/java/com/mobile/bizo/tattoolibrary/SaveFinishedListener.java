/*
 * Hands a save's outcome and the chosen animation flag to EffectFragment.onSaveFinished, then
 * releases the fragment's busy flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.SystemClock;

final class SaveFinishedListener implements RotationCallback {

	private EffectFragment effectFragment;

	private boolean animated;

	SaveFinishedListener(EffectFragment effectFragment, boolean animated) {
		this.effectFragment = effectFragment;
		this.animated = animated;
	}

	@Override
	public final void onResult(boolean valid) {
		effectFragment.onSaveFinished(animated, valid);
		if (valid) {
			// Only a successful result restarts the one-second save throttle.
			effectFragment.lastActionTime = SystemClock.elapsedRealtime();
		}
		// Reset last, after onSaveFinished and the timestamp, whatever the result.
		effectFragment.busy = false;
	}

}
