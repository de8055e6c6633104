/*
 * When an ad closes, clears the activity's adShown flag and then starts photo loading on that
 * activity.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdCallback;
import com.mobile.bizo.ads.IAdManager;

final class AdClosedResetCallback extends AdCallback {
	private MainActivity activity;
	
	AdClosedResetCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClosed(IAdManager adManager) {
		activity.adShown = false;
		activity.startPhotoLoading();
	}
}
