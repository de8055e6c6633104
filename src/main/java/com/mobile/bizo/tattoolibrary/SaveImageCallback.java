/*
 * Handles the end of an image save task. On success it either opens the share screen with the
 * saved file and bitmap or, when no result is to be shown, recycles the bitmap. On failure it
 * reports the error silently through ACRA, and the optional RotationCallback gets the success flag
 * either way.
 */
package com.mobile.bizo.tattoolibrary;

import org.acra.ACRA;

final class SaveImageCallback implements TaskCallback {
	private MainActivity activity;
	private boolean showResult;
	private RotationCallback callback;
	
	SaveImageCallback(MainActivity activity, boolean showResult, RotationCallback callback) {
		this.activity = activity;
		this.showResult = showResult;
		this.callback = callback;
	}

	@Override
	public final void onTaskComplete(Task task, TaskResult result) {
		boolean success = result.isSuccess();
		activity.getLogger().log("onTaskComplete SaveImageTask isSuccessful=" + success);
		if (result.isSuccess()) {
			SaveImageResult imageResult = (SaveImageResult) result.getData();
			
			MainActivity.doNothing();
			
			if (showResult) {
				activity.showShareFragment(imageResult.file, imageResult.bitmap, true);
			} else {
				if (imageResult.bitmap != null) {
					imageResult.bitmap.recycle();
				}
			}
		} else {
			// The error is used only when the result data is a Throwable, and null is reported
			// otherwise; the cause is attached only when it exists.
			Throwable e = (result.getData() instanceof Throwable) ? (Throwable) result.getData() : null;
			ACRA.getErrorReporter().putCustomData("saveException", MainActivity.getStackTraceString(activity, e));
			if (e != null && e.getCause() != null) {
				ACRA.getErrorReporter().putCustomData("saveExceptionCause", MainActivity.getStackTraceString(activity, e.getCause()));
			}
			ACRA.getErrorReporter().handleSilentException(e);
		}
		
		if (callback != null) {
			callback.onResult(success);
		}
	}
}
