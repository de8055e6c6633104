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
									
		// Shows the layer list in the left drawer, retitles it and opens it before the fifth tip
		// shows.
		activity.rightDrawerController.showLayers();
		activity.getRightDrawerController().setTitle(activity.getString(R.string.option_layers));
		activity.getRightDrawerController().openDrawer();

		activity.showFifthTip();
	}

}
