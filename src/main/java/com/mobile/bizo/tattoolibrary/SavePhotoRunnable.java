/*
 * Saves the current edited photo. It first asks the activity for the "result" interstitial, then
 * stores the matrix in the shared base bitmap info and runs a SaveImageTask on the activity's task
 * runner with a SaveImageCallback, whose showResult flag is finishAfterSave.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

final class SavePhotoRunnable implements Runnable {
	private MainActivity activity;
	private Matrix matrix;
	private EffectFilter filter;
	private boolean finishAfterSave;
	private RotationCallback callback;
	
	SavePhotoRunnable(MainActivity activity, Matrix matrix, EffectFilter filter, boolean finishAfterSave, RotationCallback callback) {
		this.activity = activity;
		this.matrix = matrix;
		this.filter = filter;
		this.finishAfterSave = finishAfterSave;
		this.callback = callback;
	}

	@Override
	public final void run() {
		activity.showInterstitial("result");
		
		activity.getLogger().log("savePhoto");
		// Without a base bitmap or a matrix, nothing is saved and the callback, if any, receives
		// false.
		if (MainActivity.baseBitmapInfo != null && MainActivity.baseBitmapInfo.getBitmap() != null && matrix != null) {
			MainActivity.baseBitmapInfo.setMatrix(matrix);

			activity.getLogger().log("savePhoto started");

			SaveImageTask saveTask = new SaveImageTask(activity, MainActivity.baseBitmapInfo, MainActivity.tattooList, MainActivity.photoCache, filter, ShareDialogFragment.getThumbSize(activity));
			saveTask.setTextOverlay(MainActivity.getTextOverlay());
			activity.taskRunner.execute(saveTask, new SaveImageCallback(activity, finishAfterSave, callback));

			if (!finishAfterSave) {
				// showAdEveryThirdTime is called only for saves that do not open the share screen.
				activity.showAdEveryThirdTime();
			}
		} else {
			if (callback != null) {
				callback.onResult(false);
			}
		}

		// Saved-tattoo stats are sent on every run, even when nothing was saved.
		MainActivity.sendSavedTattoosStats(activity);
	}
}
