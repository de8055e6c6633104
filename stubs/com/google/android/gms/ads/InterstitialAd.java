// Stands in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: no ad network here, so a load finds no
// ad; only a test's own calls (setFill, closeShownAd) make one load, and close the one shown. Events come on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private static boolean fill;
	private static InterstitialAd shown;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** Test hook: whether later loads find an ad. */
	public static void setFill(boolean fill) {
		InterstitialAd.fill = fill;
	}

	/** Test hook: the user closes the ad on screen. */
	public static void closeShownAd() {
		final InterstitialAd ad = shown;
		shown = null;
		if (ad != null) {
			ad.handler.post(new Runnable() {
				@Override
				public void run() {
					if (ad.listener != null) {
						ad.listener.onAdClosed();
					}
				}
			});
		}
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null) {
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		}
		final boolean found = fill;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = found;
				if (listener == null) {
					return;
				}
				if (found) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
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
					listener.onAdOpened();
				}
			}
		});
	}
}
