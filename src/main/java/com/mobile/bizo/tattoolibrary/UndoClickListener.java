/*
 * Undo button handler: photo mode delegates to the effect view's undo, otherwise it pops and
 * applies the current tattoo's last undo action.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
	private EffectFragment fragment;

	UndoClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if(this.fragment.isPhotoMode()) {
			this.fragment.effectView.undo();
		} else {
			EffectView effectView = this.fragment.effectView;
			TattooEffect tattoo = effectView.getCurrentTattoo();
			if(tattoo != null) {
				TattooUndoAction lastAction = tattoo.popUndoAction();
				if(lastAction != null) {
					lastAction.apply(effectView);
				}
			}
		}

		// Runs after either branch, even when nothing was undone.
		this.fragment.refreshUndoState();
	}
}
