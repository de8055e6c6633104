/*
 * Immutable holder for what LoadImageTask yields: the decoded bitmap, plus a BitmapPair and a
 * copied file, either of which may be null.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;

public final class ImageLoadResult {
	public final Bitmap bitmap;
	public final BitmapPair transform;
	public final File file;

	public ImageLoadResult(Bitmap bitmap,
			       BitmapPair transform,
			       File file) {
		this.bitmap = bitmap;
		this.transform = transform;
		this.file = file;
	}
}
