/*
 * Settings screen built from the preferences XML, plus static readers for flags in the default
 * shared preferences; each reader returns true when its key is unset. onCreateView inflates the
 * preferences once and sets up the version entry. It then attaches click listeners, removes
 * entries from the Other category that should not show, and adds a user-account entry when the app
 * has user content. The listeners reach back through this fragment: most call the SettingsCallback
 * that onAttach takes from the host activity. The account entry refreshes its summary through
 * updateUserAccountSummary.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;

public class SettingsFragment extends PreferenceBaseFragment {
	/**
	 * Set in onAttach from the host activity; the click listeners call through it, so they work
	 * only after attach.
	 */
	SettingsCallback callback;
	private Preference userAccountPref;

	public static boolean isExtraTattoosEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_extratattoos_key), true);
	}

	public static boolean isPromotionEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_promotion_key), true);
	}

	public static boolean isRateEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_rate_key), true);
	}

	public static boolean isDownloadEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_download_key), true);
	}

	public static void setTutorialShown(Context context, boolean shown) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.settings_tutorial_key), false).commit();
	}

	public static boolean isTutorialEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_tutorial_key), true);
	}

	/**
	 * Reads the same key as the personalized-ads checkbox, so it returns that checkbox's stored
	 * state.
	 */
	public static boolean isGdprEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_gdpr_key), true);
	}

	/**
	 * Subclasses can return true here to drop the policy entry.
	 */
	protected boolean isExtraOptionsHidden() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The root key is found only when preferences are already added, so recreating the view
		// does not add them twice.
		if (findPreference(getContext().getString(R.string.settings_root_key)) == null) {
			addPreferencesFromResource(R.xml.preferences);
		}

		setupVersionPref();

		// POLICY
		Preference policyPref = findPreference(getActivity().getString(R.string.settings_policy_key));
		if (policyPref != null) {
			policyPref.setOnPreferenceClickListener(new PolicyClickListener(this));

			// The policy entry is removed from the Other category only when extra options are hidden.
			if (isExtraOptionsHidden()) {
				PreferenceCategory other = (PreferenceCategory) findPreference(getActivity().getString(R.string.settings_other_category_key));
				other.removePreference(policyPref);
			}
		}

		// GDPR
		CheckBoxPreference personalizedAdsPref = (CheckBoxPreference) findPreference(getActivity().getString(R.string.settings_gdpr_key));
		if (personalizedAdsPref != null) {
			personalizedAdsPref.setChecked(AppLibraryActivity.isPersonalizedAdsAccepted(getActivity()));
			personalizedAdsPref.setOnPreferenceClickListener(new PersonalizedAdsClickListener(this));

			// The personalized-ads checkbox stays only where AppLibraryActivity reports that GDPR
			// consent is required.
			if (!AppLibraryActivity.isGDPRRequired(getActivity())) {
				PreferenceCategory other = (PreferenceCategory) findPreference(getActivity().getString(R.string.settings_other_category_key));
				other.removePreference(personalizedAdsPref);
			}
		}

		// PROFILER
		Preference profilerPref = findPreference(getActivity().getString(R.string.settings_profiler_key));
		// The profiler entry is removed whenever the XML has one.
		if (profilerPref != null) {
			PreferenceCategory other = (PreferenceCategory) findPreference(getActivity().getString(R.string.settings_other_category_key));
			other.removePreference(profilerPref);
		}

		// PHOTOS
		Preference photosPref = findPreference(getActivity().getString(R.string.settings_photos_key));
		// The listener is attached, but the entry is then removed from the Other category, so it
		// does not show.
		photosPref.setOnPreferenceClickListener(new PhotosClickListener(this));
		PreferenceCategory other = (PreferenceCategory) findPreference(getActivity().getString(R.string.settings_other_category_key));
		other.removePreference(photosPref);

		// The account entry is created once and placed first in the app category with order 0;
		// later onCreateView calls find it by key and only refresh its summary.
		if (((TattooLibraryApp) getActivity().getApplication()).hasUsersContent()) {
			String key = "userAccount";
			userAccountPref = findPreference(key);
			if (userAccountPref == null) {
				PreferenceCategory app = (PreferenceCategory) findPreference(getActivity().getString(R.string.settings_app_category_key));
				Preference newPref = new Preference(getActivity());
				newPref.setKey(key);
				newPref.setTitle(R.string.users_content_account_pref_title);
				newPref.setOnPreferenceClickListener(new UserAccountClickListener(this));
				updateUserAccountSummary();
				newPref.setOrder(0);
				app.addPreference(newPref);
				userAccountPref = newPref;
			}
			updateUserAccountSummary();
		}

		return v;
	}

	/**
	 * Title, summary and click action all follow the pro check taken here; VersionClickListener
	 * keeps that value, so a later purchase needs another call.
	 */
	public final void setupVersionPref() {
		Preference versionPref = findPreference(getActivity().getString(R.string.settings_version_key));
		boolean isPro = AppUtils.isProVersion(getActivity());
		versionPref.setTitle(isPro ? R.string.settings_app_version_pro : R.string.settings_app_version_free);
		versionPref.setSummary(isPro ? R.string.main_pro_info : R.string.settings_app_version_free_summary);
		versionPref.setOnPreferenceClickListener(new VersionClickListener(this, isPro));
	}

	/**
	 * Reads the local author from the users content database; a null author shows as an empty
	 * summary, and any failure is only logged.
	 */
	protected final void updateUserAccountSummary() {
		if (userAccountPref != null) {
			try {
				String userAccount = ((TattooLibraryApp) getActivity().getApplication()).getUsersContentDb().getLocalAuthor();
				userAccountPref.setSummary(userAccount != null ? userAccount : "");
			} catch (Throwable t) {
				Log.e("SettingsFragment", "updateUserAccountPrefSummary has failed", t);
			}
		}
	}

	/**
	 * Fails fast with a ClassCastException when the host activity does not implement
	 * SettingsCallback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.callback = (SettingsCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSettingsChosenCallback");
		}
	}
}
