package com.mobile.bizo.tattoolibrary;

/**
 * An interface for callback of operations that are a Task
 * 
 */
public interface TaskListener {
	/**
	 * Invoked when operation is completed
	 * 
	 * @param result - the result of the operation
	 * @param data - an object that came from result of this operation
	 */
	public void onResult(Task task, TaskResult result, Object data);

	/**
	 * Invoked when operation starts or reports progress
	 * 
	 * @param message a text message to show while the operation runs
	 */
	public void onProgress(String message);
}
