package com.mobile.bizo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Keeps one AdMob interstitial loaded and shows it, at once or as soon as it loads. */
public class AdManager extends AbstractAdManager {

	/** A callback that also hears when an awaited ad loaded, or did not within the time given. */
	public static class AdmobCallback extends AdCallback {
		/** @return true when the callback took care of the loaded ad, so the manager does not show it */
		public boolean onAdLoaded(IAdManager adManager) {
			return false;
		}

		public void onTimeoutReached(IAdManager adManager) {
		}
	}

	private final Context context;
	private final String unitId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAd interstitialAd;
	private boolean loading;
	private AdCallback callback;
	private AdmobCallback awaitingCallback;
	private Runnable timeoutRunnable;

	public AdManager(Context context, String unitId) {
		this.context = context;
		this.unitId = unitId;
	}

	@Override
	public synchronized boolean loadAd() {
		if (loading || isAdReady()) {
			return false;
		}
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(unitId);
		interstitialAd.setAdListener(new InterstitialListener());
		interstitialAd.loadAd(new AdRequest.Builder().build());
		loading = true;
		return true;
	}

	@Override
	public boolean isAdReady() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	@Override
	public boolean showFullscreenAd() {
		return showFullscreenAd(null);
	}

	@Override
	public boolean showFullscreenAd(AdCallback adCallback) {
		if (!isAdsEnabled()) {
			if (adCallback != null) {
				adCallback.onAdsDisabled(this);
			}
			return false;
		}
		if (!isAdReady()) {
			if (adCallback != null) {
				adCallback.onAdFailedToLoad(this);
			}
			loadAd();
			return false;
		}
		callback = adCallback;
		interstitialAd.show();
		return true;
	}

	/**
	 * Shows the ad now if it is loaded, else when it loads, unless timeoutMs passes first; the callback hears
	 * which of these happened.
	 */
	public void showFullscreenAdAsync(long timeoutMs, final AdmobCallback adCallback) {
		if (!isAdsEnabled()) {
			adCallback.onAdsDisabled(this);
			return;
		}
		if (isAdReady()) {
			if (!adCallback.onAdLoaded(this)) {
				showFullscreenAd(adCallback);
			}
			return;
		}
		cancelAwaiting();
		awaitingCallback = adCallback;
		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				if (awaitingCallback == adCallback) {
					awaitingCallback = null;
					adCallback.onTimeoutReached(AdManager.this);
				}
			}
		};
		handler.postDelayed(timeoutRunnable, timeoutMs);
		loadAd();
	}

	private AdmobCallback cancelAwaiting() {
		AdmobCallback awaiting = awaitingCallback;
		awaitingCallback = null;
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}
		return awaiting;
	}

	@Override
	public void onAdLoaded() {
		AdmobCallback awaiting = cancelAwaiting();
		if (awaiting != null && !awaiting.onAdLoaded(this)) {
			showFullscreenAd(awaiting);
		}
	}

	@Override
	public void onDestroy() {
		cancelAwaiting();
		callback = null;
	}

	private final class InterstitialListener extends AdListener {
		@Override
		public void onAdLoaded() {
			loading = false;
			AdManager.this.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			loading = false;
			AdmobCallback awaiting = cancelAwaiting();
			if (awaiting != null) {
				awaiting.onAdFailedToLoad(AdManager.this);
			}
		}

		@Override
		public void onAdOpened() {
			if (callback != null) {
				callback.onAdOpened(AdManager.this);
			}
		}

		@Override
		public void onAdClosed() {
			AdCallback closed = callback;
			callback = null;
			if (closed != null) {
				closed.onAdClosed(AdManager.this);
			}
			loadAd();
		}
	}
}
