/*
 * Links one slider to the blur of the current tattoo in effectView, mapping progress both ways
 * through the fragment's blurConverter and recording one undo step before the first change.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * Connects the slider with the current tattoo's blur through blurConverter; reset sets 0.01.
 */
final class BlurSliderController implements SliderController {

	private EffectFragment effectFragment;
	private boolean firstChange;

	BlurSliderController(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
		firstChange = true;
	}

	@Override
	public final void resetValue() {
		// Reset also goes through commitUndo, so a reset that comes first still pushes the old
		// blur before 0.01 is set.
		commitUndo();
		effectFragment.effectView.setTattooBlur(0.01f);
	}

	@Override
	public final void applyProgress(SeekBar seekBar, int progress) {
		effectFragment.effectView.setTattooBlur(effectFragment.blurConverter.progressToValue(progress, seekBar.getMax()));
	}

	@Override
	public final int computeProgress(SeekBar seekBar) {
		return effectFragment.blurConverter.valueToProgress(effectFragment.effectView.getCurrentTattoo().getBlur(), seekBar.getMax());
	}

	@Override
	public final void beginChange() {
		commitUndo();
	}

	/**
	 * Only the first call on this instance pushes a blur action and refreshes undo state;
	 * firstChange is not set back, so later calls do nothing.
	 */
	private void commitUndo() {
		if (firstChange) {
			firstChange = false;
			TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
			if (tattoo != null)
				tattoo.pushBlurAction();
			effectFragment.refreshUndoState();
		}
	}

}
