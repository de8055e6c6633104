/*
 * AdManager for the given ad unit whose isAdsEnabled check always returns true.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

final class TattooLibraryAdManager extends AdManager {
	TattooLibraryAdManager(
			TattooLibraryApp application,
			Context context,
			String unitId) {
		super(context, unitId);
	}

	@Override
	protected boolean isAdsEnabled() {
		return true;
	}
}
