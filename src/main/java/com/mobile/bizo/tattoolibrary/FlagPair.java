/*
 * Immutable pair of enabled and visible flags passed together.
 */
package com.mobile.bizo.tattoolibrary;

public final class FlagPair {
	public final boolean enabled;
	public final boolean visible;
	public FlagPair(boolean enabled, boolean visible) {
		this.enabled = enabled;
		this.visible = visible;
	}
}
