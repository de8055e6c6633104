/*
 * Copies the personalized-ads checkbox state into AppLibraryActivity when the box is tapped. By
 * then the checkbox has already toggled and stored its new value, which isGdprEnabled reads back.
 */
package com.mobile.bizo.tattoolibrary;

import android.preference.Preference;

import com.mobile.bizo.common.AppLibraryActivity;

final class PersonalizedAdsClickListener implements Preference.OnPreferenceClickListener {
	private SettingsFragment settings;

	PersonalizedAdsClickListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		AppLibraryActivity.setPersonalizedAdsAccepted(settings.getActivity(), SettingsFragment.isGdprEnabled(settings.getActivity()));
		// Returning true marks the click as handled.
		return true;
	}
}
