package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images into bitmaps that already exist (pooled or shared), so no new pixel memory is
 * allocated. An image larger than a bitmap's allocation is scaled down to fit it, keeping its
 * aspect; the bitmap is reconfigured to the size that results.
 */
public final class BitmapHelper {
	private BitmapHelper() {
	}

	/** Opens a fresh stream of the encoded image on every call; the caller closes it. */
	public interface BitmapStreamObtainer {
		InputStream openBitmapInputStream() throws IOException;
	}

	/**
	 * The smallest power of two that brings width x height down to at most maxPixels.
	 */
	public static int getMaxSizeSampleSize(int width, int height, long maxPixels) {
		int sampleSize = 1;
		while ((long) (width / sampleSize) * (height / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Decodes straight into dst. Throws NotAvailableException when dst cannot take the image.
	 */
	public static void loadBitmap(BitmapStreamObtainer obtainer, Bitmap dst) throws IOException, NotAvailableException {
		checkReusable(dst);
		decodeInto(obtainer, dst);
	}

	/**
	 * Decodes into scratch (at a power-of-two sample size that fits it), then draws the result into
	 * dst, scaled exactly to the largest size dst's allocation holds.
	 */
	public static void loadBitmap(BitmapStreamObtainer obtainer, Bitmap dst, Bitmap scratch) throws IOException, NotAvailableException {
		checkReusable(dst);
		checkReusable(scratch);
		// The scratch bitmap is shared between loaders running on several threads.
		synchronized (scratch) {
			decodeInto(obtainer, scratch);
			int width = scratch.getWidth();
			int height = scratch.getHeight();
			int maxPixels = dst.getAllocationByteCount() / 4;
			if ((long) width * height > maxPixels) {
				double scale = Math.sqrt((double) maxPixels / ((long) width * height));
				width = Math.max(1, (int) (width * scale));
				height = Math.max(1, (int) (height * scale));
			}
			try {
				dst.reconfigure(width, height, Bitmap.Config.ARGB_8888);
			} catch (IllegalArgumentException e) {
				throw new NotAvailableException("Bitmap cannot be reconfigured to " + width + "x" + height, e);
			}
			dst.eraseColor(0);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			new Canvas(dst).drawBitmap(scratch, null, new Rect(0, 0, width, height), paint);
		}
	}

	/**
	 * Decodes the image at uri into source, with target as scratch of the same allocation.
	 */
	public static void loadBitmap(final Context context, final Uri uri, Bitmap source, Bitmap target) throws IOException, NotAvailableException {
		loadBitmap(new BitmapStreamObtainer() {
			@Override
			public InputStream openBitmapInputStream() throws IOException {
				return context.getContentResolver().openInputStream(uri);
			}
		}, source, target);
	}

	private static void checkReusable(Bitmap bitmap) throws NotAvailableException {
		if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
			throw new NotAvailableException("Bitmap is not reusable");
		}
	}

	private static void decodeInto(BitmapStreamObtainer obtainer, Bitmap dst) throws IOException, NotAvailableException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(obtainer, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Cannot decode image bounds");
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = getMaxSizeSampleSize(options.outWidth, options.outHeight, dst.getAllocationByteCount() / 4);
		options.inScaled = false;
		options.inMutable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inBitmap = dst;
		Bitmap result;
		try {
			result = decode(obtainer, options);
		} catch (IllegalArgumentException e) {
			throw new NotAvailableException("Image cannot be decoded into the given bitmap", e);
		}
		if (result == null) {
			throw new IOException("Cannot decode image");
		}
		if (result != dst) {
			result.recycle();
			throw new NotAvailableException("Image was not decoded into the given bitmap");
		}
	}

	private static Bitmap decode(BitmapStreamObtainer obtainer, BitmapFactory.Options options) throws IOException {
		InputStream in = obtainer.openBitmapInputStream();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
