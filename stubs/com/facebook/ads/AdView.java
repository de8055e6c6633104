// Stands in for Facebook Audience Network's banner com.facebook.ads.AdView: no ad network here, so a load reports
// no fill and the view stays empty; only a test's own call (setFill) makes loads succeed. Events come on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private static boolean fill;

	private final String placementId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	/** Test hook: whether later banner loads find an ad. */
	public static void setFill(boolean fill) {
		AdView.fill = fill;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		final boolean found = fill;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (found) {
					listener.onAdLoaded(AdView.this);
					listener.onLoggingImpression(AdView.this);
				} else {
					listener.onError(AdView.this, AdError.NO_FILL);
				}
			}
		});
	}

	@Override
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}
}
