package com.mobile.bizo.tattoolibrary;

import android.content.Context;

final class AdsEnabledContextBanner extends InterstitialAdManager {
	private MainActivity activity;
	
	AdsEnabledContextBanner(MainActivity activity, Context context, String contextBannerPlacement) {
		super(context, contextBannerPlacement);
		this.activity = activity;
	}

	@Override
	protected final boolean isAdsEnabled() {
		// Ads count as enabled for the free version only, re-checked on every call.
		return !AppUtils.isProVersion(activity.getApplicationContext());
	}
}
