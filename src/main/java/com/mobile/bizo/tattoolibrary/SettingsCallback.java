/*
 * Actions SettingsFragment needs from its host activity, which onAttach requires to implement
 * this.
 */
package com.mobile.bizo.tattoolibrary;

public interface SettingsCallback {
	public void openPolicy();

	public void openPhotos();

	public void openUpgrade();

	public void onSettingsRateClicked();
}
