/*
 * Logs the outcome of a tattoo image task and relays it to a TattooLoadListener: success passes
 * the TattooAsset from the result data, and failure calls onTattooLoadFailed.
 */
package com.mobile.bizo.tattoolibrary;

final class TattooImageCallback implements TaskCallback {
	private MainActivity activity;
	private TattooLoadListener listener;
	private TattooAsset tattoo;
	
	TattooImageCallback(MainActivity activity, TattooLoadListener listener, TattooAsset tattoo) {
		this.activity = activity;
		this.listener = listener;
		this.tattoo = tattoo;
	}

	@Override
	public final void onTaskComplete(Task task, TaskResult result) {
		activity.getLogger().log("onTaskComplete TattooImageTask isSuccessful=" + result.isSuccess());
		if (result.isSuccess()) {
			listener.onTattooLoaded((TattooAsset) result.getData());
		} else {
			listener.onTattooLoadFailed();
		}
	}
}
