package com.mobile.bizo.tattoolibrary;

/**
 * An interface for callback of operations that are a Task
 * 
 */
public interface ControllerListener {
	/**
	 * Invoked when operation is completed
	 * 
	 * @param result - the result of the operation
	 * @param data - an object that came from result of this operation
	 */
	public void onResult(Task task, TaskResult result, Object data);

	/**
	 * Invoked when operation failed
	 * 
	 * @param message a text message suggesting the cause of failure
	 */
	public void onError(String message);
}
