/*
 * Interstitial ad manager whose ads are enabled only when the app is not the pro version. The pro
 * check reads the application context on each call.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

final class MainAdManager extends InterstitialAdManager
{
    private MainActivity activity;

    MainAdManager(MainActivity activity, Context context, String placementId)
    {
        super(context, placementId);
        this.activity = activity;
    }

    @Override
    protected final boolean isAdsEnabled()
    {
        Context context = activity.getApplicationContext();
        return !AppUtils.isProVersion(context);
    }
}
