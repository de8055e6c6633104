/*
 * A BitmapPair of two ARGB_8888 bitmaps that are reused by reconfiguring them in place, so a new
 * size does not need a new allocation.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

public final class ReusableBitmapBuffer extends BitmapPair {

	public ReusableBitmapBuffer(int width, int height) {
		super(createArgbBitmap(width, height));
	}

	@Override
	protected Bitmap createSpare(Bitmap src, int dstWidth, int dstHeight) {
		return createArgbBitmap(dstWidth, dstHeight);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public Bitmap findMatching(int width, int height, Bitmap excluded) {
		// Returns the original when the spare is the excluded bitmap, otherwise the spare, and
		// reshapes it to the requested size; reconfigure needs KitKat and throws if the size needs
		// more bytes than were allocated.
		Bitmap matching = getSpare() == excluded ? getOriginal() : getSpare();
		if (matching.getWidth() != width || matching.getHeight() != height) {
			matching.reconfigure(width, height, matching.getConfig());
		}
		return matching;
	}

	private static Bitmap createArgbBitmap(int dstWidth, int dstHeight) {
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		return Bitmap.createBitmap(dstWidth, dstHeight, config);
	}

	/**
	 * The body is empty, so recycling the buffer frees neither bitmap; ReusableLoadImageTask
	 * recycles them directly when loading fails.
	 */
	@Override
	public void recycle() {
	}
}
