package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

import com.mobile.bizo.funny.facechanger.R;

final class LayersDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	
	LayersDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogs.remove(dialog);
									
		// Resets the left drawer, retitles it for layers and refreshes it before the fifth tip
		// shows.
		activity.leftDrawerManager.reset();
		activity.getLeftDrawerManager().setTitle(activity.getString(R.string.option_layers));
		activity.getLeftDrawerManager().refresh();

		activity.showFifthTip();
	}

}
