package com.mobile.bizo.tattoolibrary;

/**
 * Keeps the fragment's undo controls in step whenever the photo view records an undo step.
 */
final class RefreshUndoStateListener extends BaseActionListener {

    private EffectFragment effectFragment;

    RefreshUndoStateListener(EffectFragment effectFragment) {
        this.effectFragment = effectFragment;
    }

    @Override
    public final void onUndoStepAdded() {
        effectFragment.refreshUndoState();
    }

}
