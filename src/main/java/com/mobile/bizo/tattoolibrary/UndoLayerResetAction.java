package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.undobar.UndoAction;

/**
 * 
 * 
 * UndoLayerResetAction - class implementation
 * Implements UndoAction interface
 * On undo it puts the previous tattoo back at its index in the effect view
 * 
 */
final class UndoLayerResetAction implements UndoAction {

	private EffectFragment effectFragment;
	private boolean cancelled;
	private int index;
	private TattooEffect tattoo;

	UndoLayerResetAction(EffectFragment effectFragment, int index, TattooEffect tattoo) {
		this.effectFragment = effectFragment;
		this.index = index;
		this.tattoo = tattoo;
	}

	@Override
	public final void onUndo() {
		// Undo works once; after it, or after hide or clear, the action is spent.
		if (!cancelled) {
			// The tattoo now at index is replaced by the saved one.
			effectFragment.effectView.removeTattoo(index);
			effectFragment.effectView.insertTattoo(tattoo, index, true);
			effectFragment.applyLayerState(false);
			markCancelled();
		}
	}

	@Override
	public final void onHide() {
		markCancelled();
	}

	@Override
	public final void onClear() {
		markCancelled();
	}

	/**
	 * Every ending path clears the edit layer index to -1 and lets the fragment show its next undo
	 * bar.
	 */
	private void markCancelled() {
		cancelled = true;
		effectFragment.setEditLayerIndex(-1);
		effectFragment.resetUndoBar = null;
	}

}
