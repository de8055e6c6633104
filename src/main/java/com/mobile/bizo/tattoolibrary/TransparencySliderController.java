/*
 * Links a slider to the current tattoo's transparency without a converter, and records one undo
 * step before the first change.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * Connects the slider with the current tattoo's transparency; reset restores the fragment's
 * default transparency.
 */
final class TransparencySliderController implements SliderController {

	private EffectFragment effectFragment;
	private boolean firstChange;

	TransparencySliderController(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
		firstChange = true;
	}

	@Override
	public final void resetValue() {
		commitUndo();
		effectFragment.effectView.setTattooTransparency(EffectFragment.getDefaultTransparency());
	}

	@Override
	public final void applyProgress(SeekBar seekBar, int progress) {
		// applyProgress divides by a fixed 100, while computeProgress scales by seekBar.getMax().
		// With max 100, progress 50 sets 0.5, and a transparency of 0.5 reads back as 50.
		effectFragment.effectView.setTattooTransparency(progress / 100f);
	}

	@Override
	public final int computeProgress(SeekBar seekBar) {
		return (int)(effectFragment.effectView.getCurrentTattoo().getTransparency() * seekBar.getMax());
	}

	@Override
	public final void beginChange() {
		commitUndo();
	}

	/**
	 * Only the first call on this instance pushes a transparency action and refreshes undo state;
	 * firstChange is never set back.
	 */
	private void commitUndo() {
		if (firstChange) {
			firstChange = false;
			TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
			if (tattoo != null)
				tattoo.pushTransparencyAction();
			effectFragment.refreshUndoState();
		}
	}

}
