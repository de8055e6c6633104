/*
 * Listener for a com.facebook.ads interstitial that ties it to the activity. A load error makes
 * the activity destroy its interstitial, and a dismissal makes it load the next one; all other
 * events are ignored.
 */
package com.mobile.bizo.tattoolibrary;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialAdCallback implements InterstitialAdListener {
	private MainActivity activity;
	
	InterstitialAdCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded(Ad ad) {
	}

	@Override
	public final void onError(Ad ad, AdError error) {
		activity.destroyInterstitialAd();
	}

	@Override
	public final void onAdClicked(Ad ad) {
	}

	@Override
	public final void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public final void onInterstitialDismissed(Ad ad) {
		activity.loadInterstitialAd();
	}

	@Override
	public final void onLoggingImpression(Ad ad) {
	}
}
