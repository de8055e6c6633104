package com.mobile.bizo.tattoolibrary;

/**
 * Routes a finished image load to the activity. A success is paired with the BitmapInfo given at
 * construction.
 */
final class LoadImageTaskCallback implements TaskCallback {
	private MainActivity activity;
	private BitmapInfo bitmapInfo;
	
	LoadImageTaskCallback(MainActivity activity, BitmapInfo aBitmapInfo) {
		this.activity = activity;
		bitmapInfo = aBitmapInfo;
	}

	@Override
	public final void onTaskComplete(Task aTask, TaskResult aResult) {
		activity.getLogger().log("onTaskComplete LoadImageTask isSuccessful="+aResult.isSuccess());
		if (!aResult.isSuccess()) {
			activity.showEffectLoadError();
		} else {
			activity.onEffectTaskComplete(aResult, bitmapInfo);
		}
	}
	
}
