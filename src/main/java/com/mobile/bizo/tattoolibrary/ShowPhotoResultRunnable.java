/*
 * Opens the result photo screen for a set of files. It builds a new result fragment whose
 * arguments copy the gallery fragment's arguments and add the files' absolute paths under
 * "photosPaths" and the starting index under "photoIndex", then replaces the current fragment with
 * it.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;

import java.io.File;

final class ShowPhotoResultRunnable implements Runnable {
	private MainActivity activity;
	private File[] files;
	private GalleryFragment fragment;
	private int photoIndex;
	
	ShowPhotoResultRunnable(MainActivity activity, File[] files, GalleryFragment fragment, int photoIndex) {
		this.activity = activity;
		this.files = files;
		this.fragment = fragment;
		this.photoIndex = photoIndex;
	}

	@Override
	public final void run() {
		// create result fragment and start it with paths to photo files
		TattooResultPhotoFragment resultFragment = MainActivity.createResultPhotoFragment();
		String[] paths = new String[files.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = files[i].getAbsolutePath();
		}

		Bundle b = new Bundle();
		Bundle args = fragment.getArguments();
		if (args != null) {
			// The gallery arguments are copied first, so the two added keys override any entries
			// with the same name.
			b.putAll(args);
		}
		b.putStringArray("photosPaths", paths);
		b.putInt("photoIndex", photoIndex);

		resultFragment.setArguments(b);

		activity.replaceFragment(resultFragment, MainActivity.FragmentTag.RESULT_PHOTO.name());
	}
}
