/*
 * Adapts one Runnable to the ad callback. A successful load, a failed load, disabled ads and a
 * timeout all run that same Runnable, so the caller continues the same way whatever the ad outcome
 * is. onAdLoaded also returns false after running it.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdManager.AdmobCallback;
import com.mobile.bizo.ads.IAdManager;

final class AdRunnableCallback extends AdmobCallback
{
    private Runnable runnable;

    AdRunnableCallback(MainActivity activity, Runnable runnable)
    {
        super();
        this.runnable = runnable;
    }

    private void runCallback()
    {
        runnable.run();
    }

    @Override
    public final void onAdFailedToLoad(IAdManager adManager)
    {
        runCallback();
    }

    @Override
    public final boolean onAdLoaded(IAdManager adManager)
    {
        runCallback();
        return false;
    }

    @Override
    public final void onAdsDisabled(IAdManager adManager)
    {
        runCallback();
    }

    @Override
    public final void onTimeoutReached(IAdManager adManager)
    {
        runCallback();
    }
}
