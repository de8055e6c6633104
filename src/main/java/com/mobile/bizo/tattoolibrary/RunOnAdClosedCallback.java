/*
 * Ad callback that runs the given Runnable when the ad closes; that Runnable must be non-null.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdCallback;
import com.mobile.bizo.ads.IAdManager;

final class RunOnAdClosedCallback extends AdCallback {
	private Runnable callback;
	
	RunOnAdClosedCallback(MainActivity activity, Runnable callback) {
		super();
		
		this.callback = callback;
	}

	@Override
	public final void onAdClosed(IAdManager adManager) {
		callback.run();
	}
}
