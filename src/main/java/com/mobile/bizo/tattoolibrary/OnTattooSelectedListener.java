/*
 * Callback for a tapped tattoo thumbnail, given together with the category it belongs to.
 */
package com.mobile.bizo.tattoolibrary;

public interface OnTattooSelectedListener {

	void onTattooSelected(
			ThumbnailLoader tattoo,
			TattooInfo category);
}
