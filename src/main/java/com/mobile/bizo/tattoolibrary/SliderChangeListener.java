/*
 * Forwards seek bar events to a SliderController. A touch start calls beginChange, so the undo
 * step is recorded before any value moves. Every progress change, whether or not fromUser, calls
 * applyProgress.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    private int trackingCount;
    private SliderController controller;

    SliderChangeListener(EffectFragment effectFragment, SliderController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        controller.beginChange();
        trackingCount++;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        controller.applyProgress(seekBar, progress);
    }
}
