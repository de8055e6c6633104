/*
 * Maps a slider to the current tattoo's contrast in both directions with contrastConverter, and
 * records one undo step before the first change.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * Connects the slider with contrast through contrastConverter; reset restores 1.0.
 */
final class ContrastSliderController implements SliderController {

	private EffectFragment effectFragment;
	private boolean firstChange;

	ContrastSliderController(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
		firstChange = true;
	}

	@Override
	public final void resetValue() {
		// Reset also calls commitUndo, so if it is the first change, the old contrast is pushed
		// before 1.0 is set.
		commitUndo();
		effectFragment.effectView.setTattooContrast(1.0f);
	}

	@Override
	public final void applyProgress(SeekBar seekBar, int progress) {
		effectFragment.effectView.setTattooContrast(effectFragment.contrastConverter.progressToValue(progress, seekBar.getMax()));
	}

	@Override
	public final int computeProgress(SeekBar seekBar) {
		return effectFragment.contrastConverter.valueToProgress(effectFragment.effectView.getCurrentTattoo().getContrast(), seekBar.getMax());
	}

	@Override
	public final void beginChange() {
		commitUndo();
	}

	/**
	 * Only the first call on this instance pushes a contrast action and refreshes undo state;
	 * firstChange is never set back.
	 */
	private void commitUndo() {
		if (firstChange) {
			firstChange = false;
			TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
			if (tattoo != null)
				tattoo.pushContrastAction();
			effectFragment.refreshUndoState();
		}
	}

}
