/*
 * Links a slider to the current tattoo's color through the side panel's color converter. The
 * picked color goes into the tint or offset slot depending on whether the tattoo is colored. Reset
 * sets a white tint and a black offset, and the first change records one undo step.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;
import android.widget.SeekBar;

final class ColorSliderController implements SliderController {

    private EffectFragment effectFragment;

    private boolean firstChange;

    ColorSliderController(EffectFragment effectFragment) {
        this.effectFragment = effectFragment;
        firstChange = true;
    }

    @Override
    public final void resetValue() {
        commitUndo();
        effectFragment.effectView.setTattooColors(Color.WHITE, Color.BLACK);
    }

    @Override
    public final void applyProgress(SeekBar seekBar, int progress) {
        TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
        // Changes apply only while the user drags, as read from VerticalSeekBar.isTracking, so
        // progress set from code leaves the colors untouched; the cast needs the slider to be a
        // VerticalSeekBar.
        if (((VerticalSeekBar)seekBar).isTracking() && tattoo != null) {
            Object value = effectFragment.getSidePanel().getColorConverter().progressToValue(progress, seekBar.getMax());
            int tintColor, offsetColor;
            // The slider color goes into the first slot when the tattoo is colored and into the
            // second otherwise; the other slot gets opaque black.
            if (tattoo.isColored()) {
                tintColor = (Integer)value;
                offsetColor = Color.BLACK;
            } else {
                tintColor = Color.BLACK;
                offsetColor = (Integer)value;
            }
            effectFragment.effectView.setTattooColors(tintColor, offsetColor);
        }
    }

    @Override
    public final int computeProgress(SeekBar seekBar) {
        TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
        // Reads back from the same slot that applyProgress writes, tint for colored tattoos and
        // offset otherwise, so the slider shows the color that was picked.
        int color = tattoo.isColored() ? tattoo.getTintColor() : tattoo.getOffsetColor();
        return effectFragment.getSidePanel().getColorConverter().valueToProgress(Integer.valueOf(color), seekBar.getMax());
    }

    @Override
    public final void beginChange() {
        commitUndo();
    }

    /**
     * Only the first call on this instance pushes a color action and refreshes undo state; later
     * calls do nothing.
     */
    private void commitUndo() {
        if (firstChange) {
            firstChange = false;
            TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
            if (tattoo != null) {
                tattoo.pushColorAction();
            }
            effectFragment.refreshUndoState();
        }
    }

}
