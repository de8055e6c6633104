package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by the activity hosting PhotoSourceDialogFragment; onAttach rejects any other.
 */
public interface PhotoSourceListener {
	void onGallerySourceSelected(PhotoSourceDialogFragment dialogFragment);

	void onCameraSourceSelected(PhotoSourceDialogFragment dialogFragment);
}
