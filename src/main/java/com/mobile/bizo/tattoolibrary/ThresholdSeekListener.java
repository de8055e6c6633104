/*
 * Reapplies the fragment's threshold on every slider change, whether from the user or from code;
 * start and stop tracking do nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
	private CreateTattooFragment owner;

	ThresholdSeekListener(CreateTattooFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		owner.applyThreshold();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
