package com.mobile.bizo.tattoolibrary;

import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class AdVisibilityListener implements AdListener {
    private ViewGroup container;

    AdVisibilityListener(BaseFragment fragment, ViewGroup container) {
        this.container = container;
    }

    /**
     * 8 is View.GONE, so a failed ad takes no space.
     */
    public final void onError(Ad ad, AdError error) {
        this.container.setVisibility(8);
    }

    /**
     * 0 is View.VISIBLE.
     */
    public final void onAdLoaded(Ad ad) {
        this.container.setVisibility(0);
    }

    public final void onAdClicked(Ad ad) {
    }

    public final void onLoggingImpression(Ad ad) {
    }
}
