/*
 * Keeps one interstitial ad loaded ahead of time: it loads in the constructor, shows only when ads
 * are enabled and an ad is ready, and reloads after each dismissal through its listener adapter.
 * The adapter updates the package-visible loading flag and reads the callback.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

public class InterstitialAdManager extends
        AbstractAdManager {

    private Context context;
    private InterstitialAd interstitialAd;
    private String placementId;
    boolean loading;
    AdCallback callback;

    public InterstitialAdManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        loadAd();
    }

    @Override
    public synchronized boolean loadAd() {
        // The loading flag blocks overlapping requests; each new request destroys the previous ad
        // object before creating a fresh one.
        if(!loading) {
            loading = true;
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }

            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd
                    .setAdListener(new InterstitialAdCallbackAdapter(this));
            interstitialAd.loadAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdReady() {
        try {
            // Any throwable from the SDK is reported as not ready.
            return interstitialAd.isAdLoaded();
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean showFullscreenAd() {
        return showFullscreenAd(null);
    }

    @Override
    public boolean showFullscreenAd(AdCallback adCallback) {
        if(!isAdsEnabled()) {
            if(adCallback != null) {
                adCallback.onAdsDisabled(this);
            }
            return false;
        }

        if(!isAdReady()) {
            if(adCallback != null) {
                adCallback.onAdFailedToLoad(this);
            }
            if(!loading) {
                loadAd();
            }
            return false;
        }

        // The callback is replaced only when a show is attempted, so later events go to the most
        // recent caller.
        this.callback = adCallback;
        return interstitialAd.show();
    }
}
