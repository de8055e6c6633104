/*
 * Handles the end of the tattoo load task. Unless a create-tattoo fragment is found by tag, it
 * first trims the fragment back stack. It then passes the loaded result to the activity, or
 * reports the failure. On failure the pending save URI is cleared. The error appears as a
 * storage-permission snackbar when write permission is missing, and as a long toast otherwise.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class CreateTattooTaskCallback implements TaskCallback {
	private MainActivity activity;
	
	CreateTattooTaskCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskComplete(Task task, TaskResult result) {
		activity.getLogger().log("onTaskComplete CreateTattooLoadTask isSuccessful="+result.isSuccess());

		// unwind the back stack unless the create tattoo fragment is already shown
		Fragment tattooFragment = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.CREATE_TATTOO.name());
		boolean isTattooFragmentActive = tattooFragment != null;
		if(!isTattooFragmentActive) {
			// with an effect open, pop back to the effect entry
			if(activity.effectFragment != null) {
				// Flag 0 pops the entries above the EFFECT entry and keeps that entry itself.
				activity.getSupportFragmentManager().popBackStack(MainActivity.FragmentTag.EFFECT.name(), 0);
			} else {
				// otherwise clear the whole back stack
				for(int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
					activity.getSupportFragmentManager().popBackStack();
				}
			}
		}
		if (result.isSuccess()) {
			activity.onTattooLoaded((TattooLoadResult) result.getData());
		} else {
			activity.tattooSaveUri = null;
			
			String message = activity.getString(R.string.loading_error);
			if(!activity.isWriteExternalPermissionGranted()) {
				// Example: "Loading error" becomes "Loading error." before a space and the
				// permission text are appended.
				if(!message.trim().endsWith(".")) message = message.trim() + ".";
				activity.showWriteExternalPermissionNeededSnackbar(message + " " + activity.getString(R.string.permission_storage_needed));
			} else {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
