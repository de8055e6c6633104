package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Base for thumbnail sources. loadResource, loadAsset and loadFile share one static cache and one
 * pixel budget across all loaders.
 */
public abstract class ThumbnailLoader {

	private static BitmapLruCache cache;
	/**
	 * Pixel budget per thumbnail: 96*384 = 36,864 by default. setMaxPixels raises it to 256*384 =
	 * 98,304.
	 */
	private static int defaultMaxPixels = 96 * 384;
	private static int maxPixels = defaultMaxPixels;

	public static void setCache(BitmapLruCache bitmapCache) {
		cache = bitmapCache;
	}

	/**
	 * Raises maximum amount of thumbnail pixels; the argument is ignored.
	 */
	public static void setMaxPixels(int maxP) {
		maxPixels = 256 * 384;
	}

	private String name;

	public abstract Bitmap createThumbnail(Context context);

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	protected final Bitmap loadResource(Context context, int resource) {
		return decode(context, resource, new ResourceThumbnailDecoder());
	}

	protected final Bitmap loadAsset(Context context, String assetFilename) {
		return decode(context, assetFilename, new AssetThumbnailDecoder());
	}

	protected final Bitmap loadFile(Context context, File file) {
		return decode(context, file, new FileThumbnailDecoder());
	}

	private Bitmap decode(Context context, Object source, ThumbnailDecoder decoder) {
		Bitmap result = null;
		// First - return from cache
		if (cache != null) {
			// The source object itself is the cache key: a resource id, an asset name or a File.
			result = (Bitmap) cache.get(source);
		}

		// A recycled cached bitmap counts as a miss and is decoded again.
		if (result != null && !result.isRecycled()) {
			return result;
		}

		try {
			// Second - decode bounds
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decoder.decode(context, source, options);

			if (options.outWidth > 0 || options.outHeight > 0) {
				// Sample size is the square root of the area ratio to maxPixels, rounded up to a
				// power of 2
				float scale = (options.outWidth * options.outHeight) / (float) maxPixels;
				// Example: a 1024x768 source with a budget of 36,864 gives scale 21.3, sqrt 4.62,
				// expected 2.21. ceil gives 3, so sample is 8, decoding 128x96.
				double expected = Math.log(Math.sqrt(scale)) / Math.log(2);

				int sample = Math.max(1, (int) Math.pow(2, Math.ceil(expected)));
				options.inSampleSize = sample;
				// Decode without density scaling
				options.inScaled = false;
			}

			// Third - decode bitmap finally
			options.inJustDecodeBounds = false;
			result = decoder.decode(context, source, options);

			// put it to cache
			if (cache != null && result != null) {
				cache.put(source, result);
			}
		} catch (IOException e) {
			Log.e("Thumbnail", "Error while decoding thumbnail", e);
		}
		return result;
	}
}
