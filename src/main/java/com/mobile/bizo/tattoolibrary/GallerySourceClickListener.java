/*
 * Forwards a click on the gallery option to the listener held by the PhotoSourceDialogFragment,
 * passing the fragment itself.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class GallerySourceClickListener implements View.OnClickListener {
	private PhotoSourceDialogFragment fragment;

	GallerySourceClickListener(PhotoSourceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.listener.onGallerySourceSelected(fragment);
	}
}
