/*
 * Links a slider to the current tattoo's width through scaleConverter, the same converter the
 * height slider uses. It records one undo step before the first change, and reset sets width 1.0.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class WidthSliderController implements SliderController {

    private EffectFragment effectFragment;
    private boolean firstChange;

    WidthSliderController(EffectFragment effectFragment) {
        this.effectFragment = effectFragment;
        firstChange = true;
    }

    @Override
    public final void resetValue() {
        commitUndo();
        effectFragment.effectView.setTattooWidth(1.0f);
    }

    @Override
    public final void applyProgress(SeekBar seekBar, int progress) {
        effectFragment.effectView.setTattooWidth(effectFragment.scaleConverter.progressToValue(progress, seekBar.getMax()));
    }

    @Override
    public final int computeProgress(SeekBar seekBar) {
        // Returns the current width converted to a position against seekBar.getMax(); it expects a
        // current tattoo to exist.
        return effectFragment.scaleConverter.valueToProgress(effectFragment.effectView.getCurrentTattoo().getWidth(), seekBar.getMax());
    }

    @Override
    public final void beginChange() {
        commitUndo();
    }

    /**
     * Only the first call on this instance pushes a width action and refreshes undo state;
     * firstChange is not set back, so later touches and resets record nothing.
     */
    private void commitUndo() {
        if (firstChange) {
            firstChange = false;
            TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
            if (tattoo != null) {
                tattoo.pushWidthAction();
            }
            effectFragment.refreshUndoState();
        }
    }

}
