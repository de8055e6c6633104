package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Helper class which provides a pair (original, spare of the turned size) of cached bitmaps
 * 
 */
public class BitmapPair {
	private Bitmap original;
	private Bitmap spare;

	/**
	 * Constructs pair with provided original bitmap and a spare with its width and height swapped
	 */
	public BitmapPair(Bitmap original) {
		this.original = original;
		spare = createSpare(original, original.getHeight(), original.getWidth());
	}

	/**
	 * Scales original bitmap to provided dimensions, or copies it if they are unchanged
	 * 
	 * @param original original bitmap to scale
	 * @return new bitmap created with provided dimensions
	 */
	protected Bitmap createSpare(Bitmap original, int dstWidth, int dstHeight) {
		Bitmap result;
		if (dstWidth != original.getWidth() || dstHeight != original.getHeight()) {
			result = Bitmap.createScaledBitmap(original, dstWidth, dstHeight, false);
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
	 * @return spare bitmap
	 */
	public Bitmap getSpare() {
		return spare;
	}

	/**
	 * Returns bitmap with provided width/height if original or spare bitmap in this pair could be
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

		if (width == spare.getWidth() && height == spare.getHeight() && spare != forbidden) {
			return spare;
		}

		return null;
	}

	/**
	 * Recycles bitmaps inside
	 */
	public void recycle() {
		// The null checks let recycle run more than once. Afterwards getOriginal and getSpare
		// return null.
		if (original != null) {
			original.recycle();
			original = null;
		}

		if (spare != null) {
			spare.recycle();
			spare = null;
		}
	}
}
