package com.mobile.bizo.tattoolibrary;

/**
 * Operation whose outcome goes to the TaskListener set with setCallback.
 */
public interface Task {
	public void start();
	/**
	 * Sets the callback notified of the progress and result of the operation
	 */
	public void setCallback(TaskListener callback);
}
