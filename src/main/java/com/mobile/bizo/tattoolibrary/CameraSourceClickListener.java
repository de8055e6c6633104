/*
 * Forwards a click on the camera option to the listener held by the PhotoSourceDialogFragment,
 * passing the fragment itself.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class CameraSourceClickListener implements View.OnClickListener {
	private PhotoSourceDialogFragment fragment;

	CameraSourceClickListener(PhotoSourceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.listener.onCameraSourceSelected(fragment);
	}
}
