/*
 * Sets up a ConfigDataManager that downloads native ad configuration plus its icon and image
 * files, and turns the results into NativeAdData lists. The constructor registers three extra
 * downloads that all go into one folder under the app's files dir: icon, image, and a
 * language-specific image. createDownloadedNativeAdData builds ads from the manager's data while
 * filtering out this app's own package, and createDefaultNativeAdData supplies a fixed bundled
 * list instead. downloadDataAsync starts a download only when none is already running.
 */
package com.mobile.bizo.ads;

import android.content.Context;

import com.mobile.bizo.common.AdditionalConfigData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.common.ConfigEntry;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeAdsManager {
	public static final String[] DEFAULT_CONFIG_ADDRESSES = {"http://" + AppLibraryApp.HOMECLOUD_IP + "/reklamyNatywne/native_ads_config.txt"};

	protected static final String PREFERENCES_NAME_PREFIX = "native_ads_local_preferences";
	protected static final String DOWNLOAD_DIRECTORY_NAME_PREFIX = "native_ads_local";
	protected ConfigDataManager configDataManager;
	protected Context context;
	protected int id;

	public NativeAdsManager(final Context context, int id, String[] configAddresses) {
		this.context = context;
		this.id = id;
		// The preferences name carries the id, so managers built with different ids keep separate
		// stored configurations.
		this.configDataManager = new ConfigDataManager(context, configAddresses, true, getPreferencesName());
		
		// All three additional downloads share this directory, whose name is the prefix alone
		// without the id.
		File dir = new File(context.getFilesDir(), DOWNLOAD_DIRECTORY_NAME_PREFIX);
		this.configDataManager.getAdditionalDownloadConfigurations().add(new AdditionalConfigData("icon", dir, true) {
			@Override
			public String getConfigKey() {
				return "icon";
			}
		});
		
		this.configDataManager.getAdditionalDownloadConfigurations().add(new AdditionalConfigData("image", dir, true) {
			@Override
			public String getConfigKey() {
				return "image";
			}
		});
		
		// The language is read once and captured by the anonymous class, so a later locale change
		// does not alter this instance's key; for example, language "de" gives the key "imagede".
		final String language = LocaleHelper.getCurrentLanguage();
		String imageKey = "image" + language;
		this.configDataManager.getAdditionalDownloadConfigurations().add(new AdditionalConfigData(imageKey, dir, true) {
			@Override
			public String getConfigKey() {
				return "image" + language;
			}

			@Override
			protected String deriveConfigKey(ConfigDataManager configDataManager, ConfigEntry configEntry) {
				return "image";
			}
		});
	}
	
	protected String getPreferencesName() {
		return PREFERENCES_NAME_PREFIX + id;
	}
	
	protected String getDownloadDirName() {
		return DOWNLOAD_DIRECTORY_NAME_PREFIX + id;
	}

	protected List<NativeAdData> createDownloadedNativeAdData() {
		return NativeAdData.fromConfigDataManager(configDataManager, createFilterPackages());
	}
	
	/**
	 * The app's own package name is the only entry, so ads pointing at this app are filtered out;
	 * subclasses can override this to add more packages.
	 */
	protected Set<String> createFilterPackages() {
		Set<String> filterPackages = new HashSet<String>();
		filterPackages.add(context.getPackageName());
		return filterPackages;
	}
	
	/**
	 * Three bundled ads. The first has an image and no description, and the second has a
	 * description and no image, so the composer shows its description text. The third uses the
	 * shorter constructor.
	 */
	protected List<NativeAdData> createDefaultNativeAdData() {
		List<NativeAdData> defaultAds = new ArrayList<NativeAdData>();
		defaultAds.add(new DefaultNativeAdData(0, R.string.native_ad_eteacher_title, R.drawable.native_ad_eteacher_icon, "com.karamba.labs.et", R.drawable.native_ad_eteacher_image, null));
		//noinspection ConstantConditions
		defaultAds.add(new DefaultNativeAdData(0, R.string.native_ad_vvc_title, R.drawable.native_ad_vvc_icon, "com.mobile.bizo.videovoicechanger", null, R.string.native_ad_vvc_description));
		defaultAds.add(new DefaultNativeAdData(0, R.string.native_ad_tattoo_title, R.drawable.native_ad_tattoo_icon, "com.mobile.bizo.tattoo.two"));
		return defaultAds;
	}
	
	public boolean downloadDataAsync(ConfigDataListener listener) {
		// When a download is already running, this returns false and the given listener is not
		// registered for that download.
		if(!configDataManager.isDownloadInProgress()) {
			this.configDataManager.downloadConfigurationAsync(listener);
			return true;
		}
		return false;
	}
}
