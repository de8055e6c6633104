package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

final class AdsEnabledActivityBanner extends AppLovinInterstitialAdManager {
	private MainActivity activity;
	
	AdsEnabledActivityBanner(MainActivity activity, Activity context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final boolean isAdsEnabled() {
		// Same rule as the context banner: enabled for the free version only, re-checked per call.
		return !AppUtils.isProVersion(activity.getApplicationContext());
	}
}
