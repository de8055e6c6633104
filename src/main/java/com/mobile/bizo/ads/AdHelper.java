package com.mobile.bizo.ads;

import android.app.Activity;

public final class AdHelper {
	private AdHelper() {
	}

	public static boolean showFirstAvailableAd(AbstractAdManager adManager, Activity activity) {
		return showFirstAvailableAd(null, adManager, activity);
	}

	/**
	 * Shows the manager's ad unless the activity is going away. The callback hears the outcome from the manager.
	 *
	 * @return whether an ad is being shown
	 */
	public static boolean showFirstAvailableAd(AdCallback callback, AbstractAdManager adManager, Activity activity) {
		if (adManager == null || activity.isFinishing()) {
			return false;
		}
		return adManager.showFullscreenAd(callback);
	}
}
