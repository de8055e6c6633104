/*
 * Actions the main menu forwards to its host activity; MenuFragment requires that activity to
 * implement this interface.
 */
package com.mobile.bizo.tattoolibrary;

public interface MenuActionCallback {

	void onNewPhotoClicked();
	
	void onGalleryClicked();
	
	void onUsersContentClicked();
	
	void onUpgradeClicked();
	
	void onRateClicked();
	
	void onMoreAppsClicked();
	
	void onSettingsClicked();
	
	void onAdButtonClicked(MenuFragment menuFragment);
}
