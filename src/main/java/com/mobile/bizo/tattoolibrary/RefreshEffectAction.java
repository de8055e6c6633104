package com.mobile.bizo.tattoolibrary;

/**
 * Keeps the fragment's undo controls in step whenever a reset is reported.
 */
final class RefreshEffectAction extends TattooBase {

    private EffectFragment effectFragment;

    RefreshEffectAction(EffectFragment effectFragment) {
        this.effectFragment = effectFragment;
    }

    @Override
    public final void onReset() {
        effectFragment.refreshUndoState();
    }

}
