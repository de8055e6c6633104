package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Row of the saved-photos grid: its view, the pooled bitmap thumbnails are decoded into, and the
 * position the row currently shows (a load for another position is stale).
 */
final class GalleryViewHolder {
	final GalleryImageView imageView;
	final Bitmap reusableBitmap;
	private int position;

	GalleryViewHolder(GalleryImageView imageView, Bitmap reusableBitmap, int position) {
		this.imageView = imageView;
		this.reusableBitmap = reusableBitmap;
		this.position = position;
	}

	final int getPosition() {
		return position;
	}

	final void setPosition(int position) {
		this.position = position;
	}
}
