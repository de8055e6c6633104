// Stands in for the AppLovin SDK's com.applovin.adview.AppLovinInterstitialAd: no ad network here, so no ad is ready;
// only a test's own calls (setFill, closeShownAd) make one ready, and hide the one shown. Listeners hear events on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
	private static boolean fill;
	private static Dialog shown;
	private static final AppLovinAd AD = new AppLovinAd() {
	};

	private AppLovinInterstitialAd() {
	}

	/** Test hook: whether an ad is ready to display. */
	public static void setFill(boolean fill) {
		AppLovinInterstitialAd.fill = fill;
	}

	/** Test hook: the user closes the ad on screen. */
	public static void closeShownAd() {
		final Dialog dialog = shown;
		shown = null;
		if (dialog != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (dialog.listener != null) {
						dialog.listener.adHidden(AD);
					}
				}
			});
		}
	}

	public static boolean isAdReadyToDisplay(Context context) {
		return fill;
	}

	public static void show(Context context) {
		new Dialog().show();
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new Dialog();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static final class Dialog implements AppLovinInterstitialAdDialog {
		AppLovinAdDisplayListener listener;

		@Override
		public boolean isAdReadyToDisplay() {
			return fill;
		}

		@Override
		public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
			this.listener = listener;
		}

		@Override
		public void show() {
			if (!fill) {
				return;
			}
			shown = this;
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.adDisplayed(AD);
					}
				}
			});
		}
	}
}
