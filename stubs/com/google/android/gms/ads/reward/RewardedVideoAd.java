// Stands in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd: no ad network here, so a load
// finds no ad; only a test's own calls (setFill, closeShownAd) make one load, show to its end, reward and close.
// The listener hears every event on the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private static boolean fill;
	private static RewardedVideoAd shown;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;

	/** Test hook: whether later loads find an ad. */
	public static void setFill(boolean fill) {
		RewardedVideoAd.fill = fill;
	}

	/** Test hook: the ad on screen plays to its end (rewarded or not) and closes. */
	public static void closeShownAd(final boolean rewarded) {
		final RewardedVideoAd ad = shown;
		shown = null;
		if (ad != null) {
			ad.handler.post(new Runnable() {
				@Override
				public void run() {
					if (ad.listener == null) {
						return;
					}
					if (rewarded) {
						ad.listener.onRewardedVideoCompleted();
						ad.listener.onRewarded(new RewardItem() {
							@Override
							public String getType() {
								return "reward";
							}

							@Override
							public int getAmount() {
								return 1;
							}
						});
					}
					ad.listener.onRewardedVideoAdClosed();
				}
			});
		}
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		final boolean found = fill;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = found;
				if (listener != null) {
					if (found) {
						listener.onRewardedVideoAdLoaded();
					} else {
						listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
					}
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		shown = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRewardedVideoAdOpened();
					listener.onRewardedVideoStarted();
				}
			}
		});
	}

	public void resume(Context context) {
	}

	public void pause(Context context) {
	}

	public void destroy(Context context) {
		listener = null;
		loaded = false;
	}
}
