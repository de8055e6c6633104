/*
 * Shows a list of other apps that is fetched from the content server and then stored. One
 * ConfigDataManager is created lazily and shared across instances. onCreate first renders the
 * stored entries, then starts a download, and renders again once the new entries are persisted.
 * getApps filters the entries. Each row is built in code from an entry's "name" and
 * "icon_filepath", and a tap opens getLink's address. createIconListManager and downloadAsync are
 * static so that other lists with icons can reuse the same download setup.
 */
package com.mobile.bizo.moreapps;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bizo.common.AdditionalConfigData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the maker's other apps from the downloaded more-apps list (name, icon, store link); a tap opens the
 * app's page. The list is downloaded ahead, at the app's start, and again while this screen is open.
 */
public class MoreAppsActivity extends Activity {
	protected static final String PREFERENCES_NAME = "more_apps_preferences";
	protected static final String DOWNLOAD_DIRECTORY_NAME = "more_apps";
	/**
	 * Held for the process lifetime and built from the application context, so it never keeps an
	 * activity alive.
	 */
	private static ConfigDataManager configDataManager;

	protected LinearLayout mainLayout;
	protected TextView titleTextView;
	protected ListView listView;
	protected TextView emptyTextView;

	/**
	 * Synchronized so that concurrent first calls create a single manager; the context only
	 * matters on the first call.
	 */
	protected static synchronized ConfigDataManager getConfigDataManager(Context context) {
		if (configDataManager == null) {
			configDataManager = createIconListManager(context, "/moreapps/more_apps_config.txt", PREFERENCES_NAME, DOWNLOAD_DIRECTORY_NAME);
		}
		return configDataManager;
	}

	/** A list downloaded from the content server at configPath, with each entry's "icon" file kept in directoryName. */
	public static ConfigDataManager createIconListManager(Context context, String configPath, String preferencesName, String directoryName) {
		// Using the application context keeps the static manager from holding the caller's
		// activity.
		Context appContext = context.getApplicationContext();
		ConfigDataManager manager = new ConfigDataManager(appContext,
				new String[] {"http://" + AppLibraryApp.HOMECLOUD_IP + configPath}, preferencesName);
		// Entries carrying an "icon" value get that file downloaded into the app's private files
		// directory under directoryName; showApps later decodes each entry's "icon_filepath".
		manager.getAdditionalDownloadConfigurations().add(
				new AdditionalConfigData("icon", new File(appContext.getFilesDir(), directoryName), true));
		return manager;
	}

	/** @return false when a download is already running */
	public static boolean downloadMoreAppsAsync(Application application, ConfigDataListener listener) {
		return downloadAsync(getConfigDataManager(application), listener);
	}

	/** @return false when a download is already running */
	public static boolean downloadAsync(ConfigDataManager manager, ConfigDataListener listener) {
		// When a download is already running, the listener is not attached to it and will hear
		// nothing of that download.
		if (manager.isDownloadInProgress()) {
			return false;
		}
		manager.downloadConfigurationAsync(listener);
		return true;
	}

	/** The listed apps: those with a name, but not this app. */
	public static List<Map<String, String>> getApps(Context context) {
		List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
		for (Map<String, String> entry : getConfigDataManager(context).fromSharedPreferences()) {
			// Entries without a "name" are dropped. The entry whose "package" equals this app's
			// package is dropped too. An entry with no "package" is kept, because equals(null) is
			// false.
			if (entry.get("name") != null && !context.getPackageName().equals(entry.get("package"))) {
				apps.add(entry);
			}
		}
		return apps;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		titleTextView = new TextView(this);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		// dp converts before use; for example, 12 at density 2.0 gives 24 px of padding on each
		// side.
		int padding = dp(12);
		titleTextView.setPadding(padding, padding, padding, padding);
		mainLayout.addView(titleTextView);
		emptyTextView = new TextView(this);
		emptyTextView.setGravity(Gravity.CENTER);
		emptyTextView.setText(R.string.moreapps_empty);
		mainLayout.addView(emptyTextView);
		listView = new ListView(this);
		// The ListView shows emptyTextView instead of itself whenever the adapter has no items,
		// including before the first download.
		listView.setEmptyView(emptyTextView);
		// A height of 0 with weight 1 lets the list take all the height that the title and empty
		// text leave.
		mainLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(mainLayout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openApp((Map<String, String>) parent.getItemAtPosition(position));
			}
		});
		// The stored list is shown at once, so the screen is not blank while the download runs.
		showApps();
		downloadMoreAppsAsync(getApplication(), new ConfigDataListener() {
			@Override
			public List onConfigEntriesObtained(ConfigDataManager manager, List entries) {
				// Returning the entries unchanged keeps every downloaded entry; getApps does the
				// filtering at display time.
				return entries;
			}

			@Override
			public void onConfigEntriesPersisted(ConfigDataManager manager, List entries) {
				// The persisted callback may arrive off the UI thread, so the views are touched
				// only on it; the isFinishing check skips redrawing a closing screen.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							showApps();
						}
					}
				});
			}

			// On failure the previously stored list stays on screen.
			@Override
			public void onConfigDownloadingFailed(ConfigDataManager manager) {
			}
		});
	}

	protected void showApps() {
		// A fresh adapter is set on each call, so the new entries replace the old ones wholesale.
		listView.setAdapter(new ArrayAdapter<Map<String, String>>(this, 0, getApps(this)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are built in code with a fixed child order, ImageView at index 0 and
				// TextView at index 1, and the lines below rely on that order when a row is
				// recycled.
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(getContext());
					row.setGravity(Gravity.CENTER_VERTICAL);
					row.setPadding(dp(8), dp(8), dp(8), dp(8));
					row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(dp(56), dp(56)));
					TextView name = new TextView(getContext());
					name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					name.setTextColor(titleTextView.getCurrentTextColor());
					name.setPadding(dp(12), 0, 0, 0);
					row.addView(name);
				}
				Map<String, String> app = getItem(position);
				// Without a path the image is set to null, so a recycled row never keeps a
				// previous app's icon.
				String iconPath = app.get("icon_filepath");
				((ImageView) row.getChildAt(0)).setImageBitmap(iconPath != null ? BitmapFactory.decodeFile(iconPath) : null);
				((TextView) row.getChildAt(1)).setText(app.get("name"));
				return row;
			}
		});
	}

	/** The app's link, or else its store page. */
	public static String getLink(Map<String, String> app) {
		String link = app.get("link");
		return link != null ? link : "market://details?id=" + app.get("package");
	}

	protected void openApp(Map<String, String> app) {
		try {
			// The exception is caught so a tap does nothing, instead of crashing, when no
			// installed app handles the address.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getLink(app))));
		} catch (ActivityNotFoundException e) {
			// Nothing on this device opens it.
		}
	}

	private int dp(int dp) {
		// The cast truncates; for example, 56 at density 1.5 gives 84 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
