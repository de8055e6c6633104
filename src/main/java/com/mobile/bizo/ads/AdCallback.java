package com.mobile.bizo.ads;

/** What a caller hears of one ad it asked to show; every event is ignored unless overridden. */
public class AdCallback {

	public void onAdOpened(IAdManager adManager) {
	}

	public void onAdClosed(IAdManager adManager) {
	}

	public void onAdFailedToLoad(IAdManager adManager) {
	}

	public void onAdsDisabled(IAdManager adManager) {
	}
}
