/*
 * Relays rewarded-video ad events for one tattoo to the activity. When the user earns the reward,
 * the stored tattoo id is unlocked. When the ad closes, the next rewarded ad is requested through
 * loadRewardedAd. Every other event is ignored.
 */
package com.mobile.bizo.tattoolibrary;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class RewardedVideoListener implements RewardedVideoAdListener {
    private PicsActivity activity;
    private String tattooId;

    RewardedVideoListener(PicsActivity activity, String tattooId) {
        this.activity = activity;
        this.tattooId = tattooId;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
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
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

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
