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

	private boolean pushAddActionOnUndo;

	private TattooEffect tattoo;

	private int index;

	UndoLayerDeleteAction(EffectFragment effectFragment, boolean pushAddActionOnUndo, TattooEffect tattoo, int index) {
		this.effectFragment = effectFragment;
		this.pushAddActionOnUndo = pushAddActionOnUndo;
		this.tattoo = tattoo;
		this.index = index;
	}

	@Override
	public final void onUndo() {
		if (!cancelled) {
			// With pushAddActionOnUndo the add step is pushed again before the tattoo goes back in.
			if (pushAddActionOnUndo) {
				tattoo.pushAddAction();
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
