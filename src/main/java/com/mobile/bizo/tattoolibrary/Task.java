package com.mobile.bizo.tattoolibrary;

/**
 * Operation whose outcome goes to the ControllerListener set with setCallback.
 */
public interface Task {
	public void prepare();
	/**
	 * Sets the callback notified of the result or error of the operation
	 */
	public void setCallback(ControllerListener callback);
}
