/*
 * Undo action with an empty value that flips the EffectView's tattoo vertically and is identified
 * by the key flipVertical.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class FlipVerticalEffect extends TattooUndoAction {

	public FlipVerticalEffect() {
	}

	@Override
	protected String valueString() {
		return "";
	}

	@Override
	public void apply(EffectView view) {
		view.flipVertical();
	}

	@Override
	protected String key() {
		return "flipVertical";
	}

	@Override
	public int getLabelRes() {
		return R.string.effect_undo_verflip;
	}
}
