package com.mobile.bizo.tattoolibrary;

/**
 * Tells whether the wrapped task has been cancelled.
 */
final class TaskCancelCheck implements CancelCheck {
	private LoadImageTask task;

	TaskCancelCheck(LoadImageTask task) {
		this.task = task;
	}

	@Override
	public final boolean isCancelled() {
		return task.isCancelled();
	}
}
