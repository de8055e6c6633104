package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.SeekBar;

/**
 * 
 * 
 * SliderResetClickListener - class implementation
 * Implements OnClickListener interface
 * It is used in "EffectFragment" to reset a slider value and sync the slider with it
 * 
 */
final class SliderResetClickListener implements View.OnClickListener {

	private EffectFragment effectFragment;
	private SliderController controller;
	private SeekBar slider;

	SliderResetClickListener(EffectFragment effectFragment, SliderController controller, SeekBar slider) {
		this.effectFragment = effectFragment;
		this.controller = controller;
		this.slider = slider;
	}

	@Override
	public final void onClick(View v) {
		// Reset runs before the sync, so the slider moves to the reset value rather than the old
		// one.
		controller.resetValue();
		effectFragment.syncSeekBar(slider, controller);
	}

}
