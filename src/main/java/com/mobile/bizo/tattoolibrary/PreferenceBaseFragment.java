/*
 * Keeps a PreferenceManager created in onCreate, a preference screen that
 * addPreferencesFromResource grows, and a ListView created anew in each onCreateView. Both paths
 * queue messages on MessageHandler. refreshPreferences binds the screen to the list only once both
 * exist. onDestroyView clears pending messages and drops the list.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Support-library fragment that shows a preference screen in a ListView. Preferences inflated by
 * addPreferencesFromResource are bound to the list through MessageHandler once the view exists.
 */
public abstract class PreferenceBaseFragment extends Fragment {
	ListView listView;
	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;
	private final MessageHandler handler = new MessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addPreferencesFromResource uses this manager, so it must be called after onCreate.
		preferenceManager = new PreferenceManager(getActivity(), 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		return listView;
	}

	@Override
	public void onDestroyView() {
		// Pending messages are dropped so that none arrives after the list is set to null.
		handler.removeCallbacksAndMessages(null);
		listView = null;
		super.onDestroyView();
	}

	public final void addPreferencesFromResource(int preferencesResId) {
		// Passing the current screen merges a further resource into it instead of replacing it.
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
		handler.sendEmptyMessage(1);
	}

	public final Preference findPreference(CharSequence key) {
		return preferenceScreen != null ? preferenceScreen.findPreference(key) : null;
	}

	final void refreshPreferences() {
		if (preferenceScreen != null && listView != null) {
			preferenceScreen.bind(listView);
		}
	}
}
