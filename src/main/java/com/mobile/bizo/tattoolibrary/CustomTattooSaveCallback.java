/*
 * Handles the end of a custom tattoo save task. On success the resulting File is added to the
 * app's file cache, the current screen is closed through a back press and the tattoo chooser opens
 * with "custom"; on failure a short save-error toast is shown.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

import java.io.File;

final class CustomTattooSaveCallback implements TaskCallback {
	private MainActivity activity;
	
	CustomTattooSaveCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskComplete(Task task, TaskResult result) {
		if (result.isSuccess()) {
			TattooLibraryApp app = (TattooLibraryApp) activity.getApplication();
			app.getFileCache().addCustomTattoo((File) result.getData());
			activity.onBackPressed();
			activity.showTattooChooser("custom");
		} else {
			Toast.makeText(activity, R.string.save_error, Toast.LENGTH_SHORT).show();
		}
	}
}
