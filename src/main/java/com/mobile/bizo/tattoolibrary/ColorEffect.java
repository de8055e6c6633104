package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class ColorEffect extends TattooUndoAction {

	private int tintColor;
	private int offsetColor;

	public ColorEffect(int tintColor, int offsetColor) {
		this.tintColor = tintColor;
		this.offsetColor = offsetColor;
	}

	/**
	 * Reads the "tintColor,offsetColor" form written by valueString; e.g. "30,-10" gives tint color
	 * 30 and offset color -10. Without a comma, tokens[1] throws.
	 */
	public ColorEffect(String valueString) {
		String string = parseValue(valueString);
		String[] tokens = string.split(",", 2);
		tintColor = Integer.parseInt(tokens[0].trim());
		offsetColor = Integer.parseInt(tokens[1].trim());
	}

	@Override
	protected String valueString() {
		// Must stay in the same "tintColor,offsetColor" form the String constructor parses.
		return String.valueOf(tintColor) + "," + String.valueOf(offsetColor);
	}

	@Override
	public void apply(EffectView view) {
		view.setTattooColors(tintColor, offsetColor);
	}

	@Override
	protected String key() {
		return "color";
	}

	@Override
	public int getLabelRes() {
		return R.string.effect_undo_color;
	}
}
