package com.mobile.bizo.tattoolibrary;

/**
 * Told the outcome of a tattoo load, and when the tattoo is cleared.
 */
public interface TattooLoadListener {
	void onTattooLoaded(TattooAsset tattoo);
	
	void onTattooCleared();
	
	void onTattooLoadFailed();
}
