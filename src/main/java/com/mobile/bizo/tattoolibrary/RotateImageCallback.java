/*
 * Handles the end of an image rotation task. On success, the returned Bitmap replaces the one in
 * the shared static MainActivity.baseBitmapInfo, and the old and new bitmaps are logged. The
 * optional RotationCallback receives the success flag in either case.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class RotateImageCallback implements TaskCallback {
	private MainActivity activity;
	private RotationCallback callback;

	RotateImageCallback(MainActivity activity, RotationCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onTaskComplete(Task task, TaskResult result) {
		boolean success = result.isSuccess();
		activity.getLogger().log("onTaskComplete RotateImageTask isSuccessful=" + success);
		if (success) {
			Bitmap newBitmap = (Bitmap) result.getData();
			activity.getLogger().log("onTaskComplete RotateImageTask, oldBitmap=" + MainActivity.baseBitmapInfo.getBitmap() + ", newBitmap=" + newBitmap);
			MainActivity.baseBitmapInfo.setBitmap(newBitmap);
		}

		if (callback != null) {
			callback.onResult(success);
		}
	}
}
