/*
 * Interstitial ad manager whose ads are off whenever AppUtils reports the pro version, checked on
 * every call.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

final class AdsGatedAdManager extends InterstitialAdManager {
	private MainActivity activity;
	
	AdsGatedAdManager(MainActivity activity, Context context, String adId) {
		super(context, adId);
		this.activity = activity;
	}

	@Override
	protected final boolean isAdsEnabled() {
		return !AppUtils.isProVersion(activity.getApplicationContext());
	}

}
