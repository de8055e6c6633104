package com.mobile.bizo.ads;

/** Base of the ad managers: ads are on unless a subclass turns them off; lifecycle calls do nothing here. */
public abstract class AbstractAdManager implements IAdManager {

	protected boolean isAdsEnabled() {
		return true;
	}

	/** Told by the manager's ad listener when an ad has loaded. */
	public void onAdLoaded() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
