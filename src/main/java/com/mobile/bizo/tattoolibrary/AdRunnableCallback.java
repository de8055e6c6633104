package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdManager.AdmobCallback;
import com.mobile.bizo.ads.IAdManager;

/**
 * Runs the same runnable on every outcome: loaded, failed, disabled or timed out. If several of
 * these fire, it runs more than once.
 */
final class AdRunnableCallback extends AdmobCallback
{
    private Runnable runnable;

    AdRunnableCallback(MainActivity mainactivity, Runnable runnable1)
    {
        super();
        runnable = runnable1;
    }

    private void runCallback()
    {
        runnable.run();
    }

    @Override
    public final void onAdFailedToLoad(IAdManager iadmanager)
    {
        runCallback();
    }

    @Override
    public final boolean onAdLoaded(IAdManager iadmanager)
    {
        runCallback();
        return false;
    }

    @Override
    public final void onAdsDisabled(IAdManager iadmanager)
    {
        runCallback();
    }

    @Override
    public final void onTimeoutReached(IAdManager iadmanager)
    {
        runCallback();
    }
}
