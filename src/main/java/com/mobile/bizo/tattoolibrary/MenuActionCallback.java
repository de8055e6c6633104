package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by the activity that hosts MenuFragment, with one method per menu entry. onAttach
 * enforces this.
 */
public interface MenuActionCallback {

	void openStart();
	
	void openGallery();
	
	void openUsersContent();
	
	void openHelp();
	
	void openRate();
	
	void openMoreApps();
	
	void openSettings();
	
	void openLike(MenuFragment menuFragment);
}
