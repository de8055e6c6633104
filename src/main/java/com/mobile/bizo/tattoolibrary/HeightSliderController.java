/*
 * Links a slider to the current tattoo's height through scaleConverter, the same converter the
 * width slider uses. It records one undo step before the first change, and reset sets height 1.0.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class HeightSliderController implements SliderController {

    private EffectFragment effectFragment;

    private boolean firstChange;

    HeightSliderController(EffectFragment effectFragment) {
        this.effectFragment = effectFragment;
        firstChange = true;
    }

    @Override
    public final void resetValue() {
        commitUndo();
        effectFragment.effectView.setTattooHeight(1.0f);
    }

    @Override
    public final void applyProgress(SeekBar seekBar, int progress) {
        effectFragment.effectView.setTattooHeight(effectFragment.scaleConverter.progressToValue(progress, seekBar.getMax()));
    }

    /**
     * Returns the current height converted to a position against seekBar.getMax(); it expects a
     * current tattoo to exist.
     */
    @Override
    public final int computeProgress(SeekBar seekBar) {
        return effectFragment.scaleConverter.valueToProgress(effectFragment.effectView.getCurrentTattoo().getHeight(), seekBar.getMax());
    }

    @Override
    public final void beginChange() {
        commitUndo();
    }

    /**
     * Only the first call on this instance pushes a height action and refreshes undo state;
     * firstChange is not set back, so later touches and resets record nothing.
     */
    private void commitUndo() {
        if (firstChange) {
            firstChange = false;
            TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
            if (tattoo != null) {
                tattoo.pushHeightAction();
            }
            effectFragment.refreshUndoState();
        }
    }

}
