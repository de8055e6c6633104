/*
 * Relays ad SDK events to the manager. It clears the manager's loading flag on load, error and
 * dismissal, and forwards events to the callback passed to the latest show.
 */
package com.mobile.bizo.tattoolibrary;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialAdCallbackAdapter implements InterstitialAdListener {

    private InterstitialAdManager manager;

    InterstitialAdCallbackAdapter(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        manager.loading = false;
        if(manager.callback != null) {
            // No retry is made here; the next show request starts a new load because loading is
            // now false.
            manager.callback.onAdFailedToLoad(manager);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        manager.loading = false;
        manager.onAdLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Nothing to do
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if(manager.callback != null) {
            manager.callback.onAdOpened(manager);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Clearing the flag before the reload below is required, since loadAd does nothing while
        // loading is true.
        manager.loading = false;
        if(manager.callback != null) {
            manager.callback.onAdClosed(manager);
        }
        // load next ad
        manager.loadAd();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Nothing to do
    }
}
