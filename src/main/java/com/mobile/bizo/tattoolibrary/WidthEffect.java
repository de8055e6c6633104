/*
 * Undo entry holding a width value, applied through EffectView.setTattooWidth and serialized as
 * "width=" plus the float.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class WidthEffect extends TattooUndoAction {
	public WidthEffect(float width) {
		this.width = width;
	}

	@Override
	protected String valueString() {
		return String.valueOf(width);
	}

	public void apply(EffectView e) {
		e.setTattooWidth(width);
	}

	@Override
	protected String key() {
		return "width";
	}

	/**
	 * Throws when the key doesn't match or the value isn't a float.
	 */
	public WidthEffect(String savedInstance) {
		String value = parseValue(savedInstance);
		this.width = Float.parseFloat(value);
	}

	public int getLabelRes() {
		return R.string.effect_undo_width;
	}

	private float width;
}
