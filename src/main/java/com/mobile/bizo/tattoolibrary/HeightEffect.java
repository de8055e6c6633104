/*
 * Undo action that keeps a tattoo height and sets it on an EffectView; the value is written as one
 * float and read back by the String constructor.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class HeightEffect extends TattooUndoAction {

	private float height;

	public HeightEffect(float height) {
		this.height = height;
	}

	public HeightEffect(String valueString) {
		height = Float.parseFloat(parseValue(valueString));
	}

	@Override
	protected String valueString() {
		return String.valueOf(height);
	}

	@Override
	public void apply(EffectView view) {
		view.setTattooHeight(height);
	}

	@Override
	protected String key() {
		return "height";
	}

	@Override
	public int getLabelRes() {
		return R.string.effect_undo_height;
	}
}
