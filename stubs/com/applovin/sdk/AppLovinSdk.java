// Stands in for the AppLovin SDK's com.applovin.sdk.AppLovinSdk: one instance per process, nothing to start.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
	private static AppLovinSdk instance;

	private AppLovinSdk() {
	}

	public static void initializeSdk(Context context) {
		getInstance(context);
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}
}
