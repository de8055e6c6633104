/*
 * Shares the image only when the fragment is not busy and at least 1000 ms of elapsed realtime
 * have passed since lastActionTime. A click 999 ms after it is dropped, and one at 1000 ms goes
 * through.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.SystemClock;
import android.view.View;

final class ThrottledShareClickListener implements View.OnClickListener {

	private EffectFragment effectFragment;

	ThrottledShareClickListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onClick(View view) {
		boolean throttled = SystemClock.elapsedRealtime() - effectFragment.lastActionTime < 1000;
		if (!effectFragment.busy && !throttled) {
			effectFragment.shareImage(true);
		}
	}

}
