/*
 * Immutable bitmap tagged with a key and an optional index; the indexed flag tells whether an
 * index was given, because 0 is also the default.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

public final class ImageData {
	public final Bitmap bitmap;
	public final String key;

	public final boolean indexed;
	public final int index;

	public ImageData(String key, Bitmap bitmap) {
		this(key, bitmap, false, 0);
	}

	public ImageData(String key, Bitmap bitmap, int index) {
		this(key, bitmap, true, index);
	}

	private ImageData(String key, Bitmap bitmap, boolean indexed, int index) {
		this.key = key;
		this.bitmap = bitmap;
		this.indexed = indexed;
		this.index = index;
	}
}
