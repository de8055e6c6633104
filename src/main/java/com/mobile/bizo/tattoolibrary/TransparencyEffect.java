/*
 * Undo entry holding a transparency value, applied through EffectView.setTattooTransparency and
 * serialized as "transparency=" plus the float.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class TransparencyEffect extends TattooUndoAction {
	public TransparencyEffect(float transparency) {
		this.transparency = transparency;
	}

	@Override
	protected String valueString() {
		return String.valueOf(transparency);
	}

	public void apply(EffectView e) {
		e.setTattooTransparency(transparency);
	}

	@Override
	protected String key() {
		return "transparency";
	}

	/**
	 * Throws when the key doesn't match or the value isn't a float.
	 */
	public TransparencyEffect(String savedInstance) {
		String value = parseValue(savedInstance);
		this.transparency = Float.parseFloat(value);
	}

	public int getLabelRes() {
		return R.string.effect_undo_transparency;
	}

	private float transparency;
}
