/*
 * Base for undo entries that serialize as "key=value" and rebuild from that text. Subclasses
 * supply the key, value text, label resource and how to apply themselves to an EffectView.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class TattooUndoAction {
	public final String serialize() {
		return key() + "=" + valueString();
	}

	public abstract int getLabelRes();

	protected abstract String valueString();

	protected abstract String key();

	public abstract void apply(EffectView e);

	/**
	 * Returns the text after the first "=", so values may contain further "=". Throws
	 * IllegalArgumentException when the text doesn't start with this action's key followed by "=".
	 */
	protected final String parseValue(String savedInstance) {
		if (savedInstance.startsWith(key() + "=")) {
			String value = savedInstance.split("=", 2)[1];
			return value;
		} else {
			throw new IllegalArgumentException("Wrong savedInstance");
		}
	}
}
