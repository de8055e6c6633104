/*
 * Links one slider to the brightness of the current tattoo, mapping progress both ways through the
 * fragment's brightnessConverter and recording one undo step before the first change.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * 
 * 
 * BrightnessSliderController - class implementation
 * Implements SliderController interface
 * It is used in "EffectFragment" to connect the brightness seekBar with the current tattoo
 *
 */
final class BrightnessSliderController implements SliderController {

	private EffectFragment effectFragment;
	private boolean firstChange;

	BrightnessSliderController(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
		firstChange = true;
	}

	@Override
	public final void resetValue() {
		// Reset also goes through commitUndo, so a reset that comes first still pushes the old
		// brightness before 0.0 is set.
		commitUndo();
		effectFragment.effectView.setTattooBrightness(0.0f);
	}

	@Override
	public final void applyProgress(SeekBar seekBar, int progress) {
		effectFragment.effectView.setTattooBrightness(effectFragment.brightnessConverter.progressToValue(progress, seekBar.getMax()));
	}

	@Override
	public final int computeProgress(SeekBar seekBar) {
		// Reads the current tattoo's brightness and converts it to a position against
		// seekBar.getMax(); it expects a current tattoo to exist.
		return effectFragment.brightnessConverter.valueToProgress(effectFragment.effectView.getCurrentTattoo().getBrightness(), seekBar.getMax());
	}

	@Override
	public final void beginChange() {
		commitUndo();
	}

	/**
	 * Only the first call on this instance pushes a brightness action; firstChange is not set
	 * back, so later touches and resets record nothing.
	 */
	private void commitUndo() {
		if (firstChange) {
			firstChange = false;
			TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
			if (tattoo != null) {
				tattoo.pushBrightnessAction();
			}
			effectFragment.refreshUndoState();
		}
	}

}
