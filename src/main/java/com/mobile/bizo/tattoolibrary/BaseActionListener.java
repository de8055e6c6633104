package com.mobile.bizo.tattoolibrary;

public class BaseActionListener {

	public BaseActionListener() {
	}

	/**
	 * Empty by default. Subclasses override it to react to a new undo step.
	 */
	public void onUndoStepAdded() {
	}
}
