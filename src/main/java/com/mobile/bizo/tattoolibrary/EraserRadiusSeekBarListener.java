/*
 * Drives the eraser size from a seek bar. The eraser preview is shown only while the thumb is
 * touched. Each progress change is converted by eraserSizeConverter against the bar's max and set
 * as the erase radius.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class EraserRadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private EffectFragment effectFragment;

	EraserRadiusSeekBarListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		effectFragment.effectView.setShowEraserPreview(true);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		effectFragment.effectView.setShowEraserPreview(false);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float radius = effectFragment.eraserSizeConverter.progressToValue(progress, seekBar.getMax());
		effectFragment.effectView.setEraseRadius(radius);
	}

}
