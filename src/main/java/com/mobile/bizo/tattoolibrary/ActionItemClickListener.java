/*
 * Dialog click listener that looks up the photo source option at the clicked index in the adapter,
 * runs its action, then dismisses the dialog.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ActionItemClickListener implements DialogInterface.OnClickListener {
	private PhotoSourceAdapter adapter;
	
	ActionItemClickListener(MainActivity activity, PhotoSourceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PhotoSourceOption item = adapter.getItem(which);
		item.getAction().run();
		dialog.dismiss();

	}
}
