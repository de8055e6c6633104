package com.mobile.bizo.tattoolibrary;

/**
 * Receives a tapped tattoo and the category it is listed under.
 */
public interface TattooSelectListener2 {

	void onTattooSelected(
			ThumbnailLoader thumbnailloader,
			TattooInfo tattooinfo);
}
