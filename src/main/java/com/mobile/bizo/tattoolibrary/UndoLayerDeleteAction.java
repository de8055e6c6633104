package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.undobar.UndoAction;

/**
 * 
 * 
 * UndoLayerDeleteAction - class implementation
 * Implements UndoAction interface
 * It is used in "EffectFragment" to restore a TattooEffect object at its index
 * 
 */
final class UndoLayerDeleteAction implements UndoAction {

	private EffectFragment effectFragment;

	private boolean cancelled;

	private boolean clearOnUndo;

	private TattooEffect tattoo;

	private int index;

	UndoLayerDeleteAction(EffectFragment effectFragment, boolean clearOnUndo, TattooEffect tattoo, int index) {
		this.effectFragment = effectFragment;
		this.clearOnUndo = clearOnUndo;
		this.tattoo = tattoo;
		this.index = index;
	}

	@Override
	public final void onUndo() {
		if (!cancelled) {
			// With clearOnUndo the effects are reset before the tattoo goes back in.
			if (clearOnUndo) {
				tattoo.resetEffects();
			}
			effectFragment.effectView.insertTattoo(tattoo, index, true);
			effectFragment.applyLayerState(false);
			// The fragment drops its reference to the delete undo bar after any outcome.
			effectFragment.deleteUndoBar = null;
		}
	}

	@Override
	public final void onHide() {
		markCancelled();
		effectFragment.deleteUndoBar = null;
	}

	@Override
	public final void onClear() {
		markCancelled();
		effectFragment.deleteUndoBar = null;
	}

	/**
	 * On hide or clear the saved tattoo is released, since it will not be restored; it must not be
	 * reused afterwards.
	 */
	private void markCancelled() {
		cancelled = true;
		tattoo.release();
	}

}
