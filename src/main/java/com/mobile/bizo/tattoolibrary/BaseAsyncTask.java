package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask implements Task {
	protected Context context;
	protected String progressMessage;
	protected TaskResult taskResult;
	protected TaskListener listener;

	protected void onPostExecute(Object result) {
		this.detachListener();
		super.onPostExecute(result);
	}

	public BaseAsyncTask(Context context, String progressMessage) {
		this.context = context;
		this.progressMessage = progressMessage;
	}

	/**
	 * An AsyncTask runs only once; calling this a second time throws IllegalStateException.
	 */
	public final void start() {
		this.execute(new Void[] {null});
	}

	/**
	 * Registering calls onProgress with the progress message at once, then replays an already successful
	 * task result.
	 */
	public final void setCallback(TaskListener listener) {
		this.listener = listener;
		if(listener != null) {
			listener.onProgress(this.progressMessage);
			if(this.taskResult != null && this.taskResult.isSuccess()) {
				listener.onResult(this, this.taskResult, null);
			}
		}

	}

	protected void onCancelled() {
		this.detachListener();
		super.onCancelled();
	}

	/**
	 * Delivers the current task result, possibly null, once and then clears both fields, so a later
	 * finish or cancel notifies nobody.
	 */
	private void detachListener() {
		if(this.listener != null) {
			this.listener.onResult(this, this.taskResult, null);
			this.taskResult = null;
			this.listener = null;
		}

	}
}
