package com.mobile.bizo.tattoolibrary;

/**
 * Told when a tattoo load starts and how it ended.
 */
public interface TattooLoadListener {
	void onTattooLoaded(TattooAsset tattoo);
	
	void onTattooLoadStarted();
	
	void onTattooLoadFailed();
}
