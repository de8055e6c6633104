package com.mobile.bizo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.moreapps.MoreAppsActivity;

/** Window of the maker's house ads; its list is downloaded ahead, at the app's start. */
public class AdsWindowActivity extends Activity {
	protected static final String PREFERENCES_NAME = "ads_window_preferences";
	protected static final String DOWNLOAD_DIRECTORY_NAME = "ads_window";
	private static ConfigDataManager configDataManager;

	protected static synchronized ConfigDataManager getConfigDataManager(Context context) {
		if (configDataManager == null) {
			configDataManager = MoreAppsActivity.createIconListManager(context, "/adswindow/ads_window_config.txt",
					PREFERENCES_NAME, DOWNLOAD_DIRECTORY_NAME);
		}
		return configDataManager;
	}

	/** @return false when a download is already running */
	public static boolean downloadAdsAsync(Application application, ConfigDataListener listener) {
		return MoreAppsActivity.downloadAsync(getConfigDataManager(application), listener);
	}
}
