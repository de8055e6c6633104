/*
 * Shows or hides an ad's container as a Facebook banner finishes loading: the container becomes
 * visible when an ad arrives and is removed from layout on an error, while clicks and impressions
 * are ignored.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class AdVisibilityListener implements AdListener {
    private ViewGroup container;

    /**
     * The fragment argument is not kept; only the container is stored.
     */
    AdVisibilityListener(BaseFragment fragment, ViewGroup container) {
        this.container = container;
    }

    /**
     * A failed ad is gone, so it takes no space.
     */
    public final void onError(Ad ad, AdError error) {
        this.container.setVisibility(View.GONE);
    }

    public final void onAdLoaded(Ad ad) {
        this.container.setVisibility(View.VISIBLE);
    }

    public final void onAdClicked(Ad ad) {
    }

    public final void onLoggingImpression(Ad ad) {
    }
}
