/*
 * Routes an image load task's result. A failure shows the activity's effect load error. A success
 * goes to the activity's effect completion handler, together with the BitmapInfo captured at
 * construction.
 */
package com.mobile.bizo.tattoolibrary;

final class LoadImageTaskCallback implements TaskCallback {
	private MainActivity activity;
	private BitmapInfo bitmapInfo;
	
	LoadImageTaskCallback(MainActivity activity, BitmapInfo bitmapInfo) {
		this.activity = activity;
		this.bitmapInfo = bitmapInfo;
	}

	@Override
	public final void onTaskComplete(Task task, TaskResult result) {
		activity.getLogger().log("onTaskComplete LoadImageTask isSuccessful="+result.isSuccess());
		if (!result.isSuccess()) {
			activity.showEffectLoadError();
		} else {
			activity.onEffectTaskComplete(result, bitmapInfo);
		}
	}
	
}
