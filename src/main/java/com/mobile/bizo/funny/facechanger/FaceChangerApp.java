/*
 * Supplies this app's settings to the tattoo library that TattooLibraryApp drives: the
 * content-server addresses, the analytics, ad and billing identifiers, the list of SKUs, and the
 * effect that builds a tattoo mask. Each address getter joins getContentServerUrl with a fixed
 * path and returns it as a one-element array that is built anew on each call.
 */
package com.mobile.bizo.funny.facechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.mobile.bizo.tattoolibrary.RenderScriptEffect;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

/**
 * The app as the manifest names it. Ad ids are those of the ad stand-ins; the servers are the ones
 * the settings point at: the content server at HOMECLOUD_IP, the community server at the
 * "usersContentServerUrl" preference (unset: no community feature).
 */
public class FaceChangerApp extends TattooLibraryApp {

	private static String getContentServerUrl() {
		return "http://" + HOMECLOUD_IP;
	}

	@Override
	public String getUsersContentUrl() {
		// The preference is read on each call rather than cached, so a changed setting is seen on
		// the next call; a missing key yields null.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("usersContentServerUrl", null);
	}

	@Override
	protected String[] getExtraTattoosConfigAddresses() {
		return new String[] { getContentServerUrl() + "/extraTattoos/config.txt" };
	}

	@Override
	protected String[] getExtraTattoosListsAddresses() {
		return new String[] { getContentServerUrl() + "/extraTattoos/lists.txt" };
	}

	@Override
	public String[] getBlockConfigId() {
		return new String[] { getContentServerUrl() + "/block/block_config.txt" };
	}

	@Override
	protected String getAnalyticsTrackingId() {
		return "UA-0000000-1";
	}

	@Override
	protected String getAdsId() {
		return "admob-interstitial";
	}

	@Override
	public String getAppId() {
		return "admob-app";
	}

	@Override
	public String getRewardedId() {
		return "admob-rewarded";
	}

	@Override
	public String getBannerId() {
		return "fb-banner";
	}

	@Override
	public String getInterstitialId() {
		return "fb-interstitial";
	}

	@Override
	public String getPrimaryAdConfig() {
		return "fb-interstitial-photo";
	}

	@Override
	public String getSecondaryAdConfig() {
		return "fb-interstitial-save";
	}

	@Override
	public String getTertiaryAdConfig() {
		return "fb-interstitial-gallery";
	}

	@Override
	public String getBillingEncodedPublicKey() {
		// The key comes from string resources rather than code, so it can differ per build
		// resource set.
		return getString(R.string.billing_public_key);
	}

	@Override
	public String[] getAmazonSkus() {
		// The full-version product id is the only SKU offered.
		return new String[] { getFullVersionProductId() };
	}

	@Override
	public RenderScriptEffect createThresholdEffect(Context context, Bitmap bitmap, Bitmap shareImage) {
		// Each call builds a new effect; ThresholdEffect creates its script while its super
		// constructor runs.
		return new ThresholdEffect(context, bitmap, shareImage);
	}
}
