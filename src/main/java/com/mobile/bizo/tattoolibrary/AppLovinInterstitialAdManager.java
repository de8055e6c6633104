/*
 * Shows AppLovin interstitials on the given activity and reports outcomes through an optional
 * AdCallback. showFullscreenAd first checks isAdsEnabled, then creates a fresh dialog on each call
 * and shows it only if the SDK has an ad ready. loadAd requests nothing and returns false.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

public class AppLovinInterstitialAdManager extends AbstractAdManager {
	private Activity activity;
	
	public AppLovinInterstitialAdManager(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean isAdReady() {
		return AppLovinInterstitialAd.isAdReadyToDisplay(activity);
	}
	
	@Override
	public boolean showFullscreenAd() {
		return showFullscreenAd(null);
	}
	
	/**
	 * A null callback is allowed; each failure path then only returns false.
	 */
	@Override
	public boolean showFullscreenAd(final AdCallback adCallback) {
		if(!isAdsEnabled()) {
			if(adCallback != null) {
				adCallback.onAdsDisabled(this);
			}
			return false;
		}
		
		AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
		
		if (dialog.isAdReadyToDisplay()) {
			dialog.setAdDisplayListener(new UsageManager(this, adCallback));
			dialog.show();
			return true;
		} else {
			if(adCallback != null) {
				adCallback.onAdFailedToLoad(this);
			}
			return false;
		}
	}
	@Override
	public boolean loadAd() {
		return false;
	}
	
}
