// Stands in for the AppLovin SDK's com.applovin.adview.AppLovinInterstitialAdDialog.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
	boolean isAdReadyToDisplay();

	void setAdDisplayListener(AppLovinAdDisplayListener listener);

	void show();
}
