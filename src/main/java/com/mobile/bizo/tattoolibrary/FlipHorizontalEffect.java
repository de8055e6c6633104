/*
 * Undo action with an empty value that flips the EffectView's tattoo horizontally and is
 * identified by the key flipHorizontal.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class FlipHorizontalEffect extends TattooUndoAction {

	public FlipHorizontalEffect() {
	}

	@Override
	protected String valueString() {
		return "";
	}

	@Override
	public void apply(EffectView view) {
		view.flipHorizontal();
	}

	@Override
	protected String key() {
		return "flipHorizontal";
	}

	@Override
	public int getLabelRes() {
		return R.string.effect_undo_horflip;
	}
}
