// Stands in for Facebook Audience Network's com.facebook.ads.InterstitialAd: no ad network here, so a load reports no
// fill; only a test's own calls (setFill, closeShownAd) make one load, and dismiss the one shown. Events come on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private static boolean fill;
	private static InterstitialAd shown;

	private final String placementId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	/** Test hook: whether later loads find an ad. */
	public static void setFill(boolean fill) {
		InterstitialAd.fill = fill;
	}

	/** Test hook: the user dismisses the ad on screen. */
	public static void closeShownAd() {
		final InterstitialAd ad = shown;
		shown = null;
		if (ad != null) {
			ad.handler.post(new Runnable() {
				@Override
				public void run() {
					if (ad.listener != null) {
						ad.listener.onInterstitialDismissed(ad);
					}
				}
			});
		}
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		final boolean found = fill;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = found;
				if (listener == null) {
					return;
				}
				if (found) {
					listener.onAdLoaded(InterstitialAd.this);
				} else {
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		shown = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onInterstitialDisplayed(InterstitialAd.this);
					listener.onLoggingImpression(InterstitialAd.this);
				}
			}
		});
		return true;
	}

	@Override
	public void destroy() {
		listener = null;
		loaded = false;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}
}
