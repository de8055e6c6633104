package com.mobile.bizo.tattoolibrary;

public class TattooBase {

	public TattooBase() {
	}

	/**
	 * Empty by default. Subclasses override it to react to a reset.
	 */
	public void onReset() {
	}
}
