package com.mobile.bizo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mobile.bizo.common.AdditionalConfigData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;

import java.io.File;

/** Window of the maker's house ads; its list is downloaded ahead, at the app's start. */
public class AdsWindowActivity extends Activity {
	protected static final String PREFERENCES_NAME = "ads_window_preferences";
	protected static final String DOWNLOAD_DIRECTORY_NAME = "ads_window";
	private static ConfigDataManager configDataManager;

	protected static synchronized ConfigDataManager getConfigDataManager(Context context) {
		if (configDataManager == null) {
			Context appContext = context.getApplicationContext();
			configDataManager = new ConfigDataManager(appContext,
					new String[] {"http://" + AppLibraryApp.HOMECLOUD_IP + "/adswindow/ads_window_config.txt"}, PREFERENCES_NAME);
			configDataManager.getAdditionalDownloadConfigurations().add(
					new AdditionalConfigData("icon", new File(appContext.getFilesDir(), DOWNLOAD_DIRECTORY_NAME), true) {
						@Override
						public String getConfigKey() {
							return "icon";
						}
					});
		}
		return configDataManager;
	}

	/** @return false when a download is already running */
	public static boolean downloadAdsAsync(Application application, ConfigDataListener listener) {
		ConfigDataManager manager = getConfigDataManager(application);
		if (manager.isDownloadInProgress()) {
			return false;
		}
		manager.downloadConfigurationAsync(listener);
		return true;
	}
}
