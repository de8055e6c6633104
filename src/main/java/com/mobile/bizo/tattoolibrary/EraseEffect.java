/*
 * Undo action with an empty value that calls undo() on the view's current tattoo effect and then
 * redraws the view.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class EraseEffect extends TattooUndoAction {

	public EraseEffect() {
	}

	@Override
	protected String valueString() {
		return "";
	}

	@Override
	public void apply(EffectView view) {
		TattooEffect effect = view.getCurrentTattoo();
		// With no current tattoo nothing happens, not even a redraw.
		if (effect != null) {
			effect.undo();
			view.invalidate();
		}
	}

	@Override
	protected String key() {
		return "erase";
	}

	@Override
	public int getLabelRes() {
		return R.string.effect_undo_erase;
	}
}
