package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A loaded create-tattoo photo and an ARGB_8888 mask of the same size. recycle is true when both
 * bitmaps were allocated for this load (the fragment frees them), false for shared buffers.
 */
public final class TattooLoadResult {
	public final Bitmap bitmap;
	public final Bitmap mask;
	public final Uri uri;
	public final boolean recycle;

	public TattooLoadResult(Bitmap bitmap, Bitmap mask, Uri uri, boolean recycle) {
		this.bitmap = bitmap;
		this.mask = mask;
		this.uri = uri;
		this.recycle = recycle;
	}
}
