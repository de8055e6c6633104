/*
 * Handles taps on the version entry. Only a free version asks the settings callback to open the
 * upgrade, and the tap is consumed either way.
 */
package com.mobile.bizo.tattoolibrary;

import android.preference.Preference;

final class VersionClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * Captured when setupVersionPref runs, not checked again on each click.
	 */
	private boolean isPro;
	private SettingsFragment settings;

	VersionClickListener(SettingsFragment settings, boolean isPro) {
		this.settings = settings;
		this.isPro = isPro;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		if (!isPro) {
			this.settings.callback.openUpgrade();
		}
		return true;
	}
}
