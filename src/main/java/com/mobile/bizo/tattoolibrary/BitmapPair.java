package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Helper class which provides a pair (original, original scaled) of cached bitmaps
 * 
 */
public class BitmapPair {
	private Bitmap original;
	private Bitmap scaled;

	/**
	 * Constructs pair with provided original bitmap
	 */
	public BitmapPair(Bitmap original) {
		this.original = original;
		scaled = scaleBitmap(original, original.getHeight(), original.getWidth());
	}

	/**
	 * Scales original bitmap to provided dimensions, or copies it if they are unchanged
	 * 
	 * @param original original bitmap to scale
	 * @return new bitmap created with provided dimensions
	 */
	protected Bitmap scaleBitmap(Bitmap original, int dstHeight, int dstWidth) {
		Bitmap result;
		if (dstHeight != original.getWidth() || dstWidth != original.getHeight()) {
			result = Bitmap.createScaledBitmap(original, dstHeight, dstWidth, false);
		} else {
			Bitmap.Config originalConfig;
			if (original.getConfig() != null) {
				originalConfig = original.getConfig();
			} else {
				originalConfig = Bitmap.Config.ARGB_8888;
			}
			// When getConfig returns null, the copy falls back to ARGB_8888. The copy is mutable.
			result = original.copy(originalConfig, true);
		}
		return result;
	}

	/**
	 * @return original bitmap
	 */
	public Bitmap getOriginal() {
		return original;
	}

	/**
	 * @return scaled bitmap
	 */
	public Bitmap getScaled() {
		return scaled;
	}

	/**
	 * Returns bitmap with provided width/height if original or scaled bitmap in this pair could be
	 * reused for it. Returns null if none.
	 * 
	 * @param forbidden Bitmap that should be avoid, if chosen then the other from the pair will be
	 *            selected
	 */
	public Bitmap findMatching(int width, int height, Bitmap forbidden) {
		// The original is preferred when both bitmaps match. forbidden is compared by reference,
		// not by content.
		if (width == original.getWidth() && height == original.getHeight() && original != forbidden) {
			return original;
		}

		if (width == scaled.getWidth() && height == scaled.getHeight() && scaled != forbidden) {
			return scaled;
		}

		return null;
	}

	/**
	 * Recycles bitmaps inside
	 */
	public void recycle() {
		// The null checks let recycle run more than once. Afterwards getOriginal and getScaled
		// return null.
		if (original != null) {
			original.recycle();
			original = null;
		}

		if (scaled != null) {
			scaled.recycle();
			scaled = null;
		}
	}
}
