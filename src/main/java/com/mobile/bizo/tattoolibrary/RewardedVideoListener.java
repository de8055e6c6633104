package com.mobile.bizo.tattoolibrary;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Unlocks one tattoo when a reward is granted and loads the next ad after every close, whether or
 * not a reward was earned.
 */
final class RewardedVideoListener implements RewardedVideoAdListener {
    private PicsActivity activity;
    private String tattooId;

    RewardedVideoListener(PicsActivity picsactivity, String s) {
        activity = picsactivity;
        tattooId = s;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Unlocks by the tattoo id captured at construction.
        activity.unlockItem(tattooId);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        activity.loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
