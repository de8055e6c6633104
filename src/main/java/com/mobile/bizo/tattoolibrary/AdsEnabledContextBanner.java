package com.mobile.bizo.tattoolibrary;

import android.content.Context;

final class AdsEnabledContextBanner extends AdsBannerBase {
	private MainActivity activity;
	
	AdsEnabledContextBanner(MainActivity activity, Context context, String contextBannerPlacement) {
		super(context, contextBannerPlacement);
		this.activity = activity;
	}

	@Override
	protected final boolean isAdsEnabled() {
		// Ads count as enabled exactly when the disabled check fails, re-checked on every call.
		return !AdsDisabledChecker.isAdsDisabled(activity.getApplicationContext());
	}
}
