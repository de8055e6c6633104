/*
 * Opens account selection on the host MainActivity when the account entry is tapped. It hands over
 * a callback that reaches back to the settings fragment through the settings field.
 */
package com.mobile.bizo.tattoolibrary;

import android.preference.Preference;

final class UserAccountClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment settings;

	UserAccountClickListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		((MainActivity) settings.getActivity()).requestAccount(new UserAccountCallback(this));
		return true;
	}
}
