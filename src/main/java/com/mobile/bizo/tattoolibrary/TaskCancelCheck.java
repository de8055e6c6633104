package com.mobile.bizo.tattoolibrary;

/**
 * Reports ready once the wrapped task has been cancelled.
 */
final class TaskCancelCheck implements ReadyCheck {
	private LoadImageTask task;

	TaskCancelCheck(LoadImageTask task) {
		this.task = task;
	}

	@Override
	public final boolean isReady() {
		return task.isCancelled();
	}
}
