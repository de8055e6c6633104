package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class ColorEffect extends TattooUndoAction {

	private int hue;
	private int tint;

	public ColorEffect(int hue, int tint) {
		this.hue = hue;
		this.tint = tint;
	}

	/**
	 * Reads the "hue,tint" form written by valueString; e.g. "30,-10" gives hue 30 and tint -10.
	 * Without a comma, tokens[1] throws.
	 */
	public ColorEffect(String valueString) {
		String string = parseValue(valueString);
		String[] tokens = string.split(",", 2);
		hue = Integer.parseInt(tokens[0].trim());
		tint = Integer.parseInt(tokens[1].trim());
	}

	@Override
	protected String valueString() {
		// Must stay in the same "hue,tint" form the String constructor parses.
		return String.valueOf(hue) + "," + String.valueOf(tint);
	}

	@Override
	public void apply(EffectView view) {
		view.setTattooColors(hue, tint);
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
