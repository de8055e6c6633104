/*
 * Forwards a tap on the policy entry to the settings fragment's callback and reports the click as
 * handled.
 */
package com.mobile.bizo.tattoolibrary;

import android.preference.Preference;

final class PolicyClickListener implements Preference.OnPreferenceClickListener {
	private SettingsFragment settings;

	PolicyClickListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		settings.callback.openPolicy();
		return true;
	}
}
