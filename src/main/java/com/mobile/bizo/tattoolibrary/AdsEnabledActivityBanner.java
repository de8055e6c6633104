package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

final class AdsEnabledActivityBanner extends AdsBannerActivityBase {
	private MainActivity activity;
	
	AdsEnabledActivityBanner(MainActivity activity, Activity context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final boolean isAdsEnabled() {
		// Same rule as the context banner: enabled unless the disabled check holds, re-checked per
		// call.
		return !AdsDisabledChecker.isAdsDisabled(activity.getApplicationContext());
	}
}
