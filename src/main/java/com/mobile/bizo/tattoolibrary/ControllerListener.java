package com.mobile.bizo.tattoolibrary;

/**
 * An interface for callback of operations that have a Controller
 * 
 */
public interface ControllerListener {
	/**
	 * Invoked when operation is completed
	 * 
	 * @param result - the result of the operation
	 * @param data - an object that came from result of this operation
	 */
	public void onResult(Controller controller, TaskResult result, Object data);

	/**
	 * Invoked when operation failed
	 * 
	 * @param message a text message suggesting the cause of failure
	 */
	public void onError(String message);
}
