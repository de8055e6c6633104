package com.mobile.bizo.ads;

/** A source of fullscreen ads, as callbacks see it. */
public interface IAdManager {
	boolean loadAd();

	boolean isAdReady();

	boolean showFullscreenAd();

	boolean showFullscreenAd(AdCallback adCallback);
}
