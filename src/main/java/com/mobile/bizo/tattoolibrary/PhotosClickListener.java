/*
 * Forwards a tap on the photos entry to the settings fragment's callback, which onAttach must have
 * set first.
 */
package com.mobile.bizo.tattoolibrary;

import android.preference.Preference;

final class PhotosClickListener implements Preference.OnPreferenceClickListener {
	PhotosClickListener(SettingsFragment settings) {
		this.settings = settings;
	}

	private SettingsFragment settings;

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		this.settings.callback.openPhotos();
		return true;
	}
}
