/*
 * Undo action that keeps one contrast value, reapplies it to an EffectView and is identified by
 * the key contrast.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class ContrastEffect extends TattooUndoAction {
	private float contrast;

	public ContrastEffect(float contrast) {
		this.contrast = contrast;
	}

	public ContrastEffect(String value) {
		// Reverses valueString(); Float.parseFloat throws NumberFormatException on a value that is
		// not a number.
		contrast = Float.parseFloat(parseValue(value));
	}

	@Override
	protected String valueString() {
		return String.valueOf(contrast);
	}

	@Override
	public void apply(EffectView view) {
		view.setTattooContrast(contrast);
	}

	@Override
	protected String key() {
		return "contrast";
	}

	@Override
	public int getLabelRes() {
		return R.string.effect_undo_contrast;
	}
}
