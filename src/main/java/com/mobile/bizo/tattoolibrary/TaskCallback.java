/*
 * Receives a task and its result once that task finishes.
 */
package com.mobile.bizo.tattoolibrary;

public interface TaskCallback {
	void onTaskComplete(Task task, TaskResult result);
}
