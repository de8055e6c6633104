/*
 * Loads bitmaps from files on a single background thread, decoding each at a sample size chosen by
 * a pluggable strategy and keeping results in an LRU cache. load queues a task that decodes the
 * file and reports through the callback. decodeBitmap first checks the cache, then decodes twice:
 * once for bounds and once for pixels.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
	private ExecutorService executor;
	private SampleSizeStrategy sampleSizeStrategy;
	protected Context context;
	private BitmapLruCache cache;
	
	public BitmapLoader(Context context, int maxSize) {
		this.context = context;
		this.cache = new BitmapLruCache(maxSize);
		this.executor = Executors.newSingleThreadExecutor();
		// A sample size of 1 decodes at full resolution until another strategy is set.
		this.sampleSizeStrategy = new FixedSampleSizeStrategy(1);
	}
	
	public final void setSampleSizeStrategy(SampleSizeStrategy strategy) {
		this.sampleSizeStrategy = strategy;
	}
	
	public final void load(File file, Object cacheKey, LoadCallback callback) {
		this.executor.submit(new BitmapLoadRunnable(this, callback, file, cacheKey));
	}
	
	protected Bitmap decodeBitmap(File file, Object cacheKey) throws IOException {
		Bitmap bitmap = this.getCached(file);
		if(bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
			// allocating pixels, so the strategy sees the full size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);

	        int sampleSize = this.sampleSizeStrategy.getSampleSize(options.outWidth, options.outHeight);

	        options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			// A null decode result is not cached, so a later load tries the file again.
			if (bitmap != null) {
				this.putCached(file, bitmap);
			}
		}

		return bitmap;
	}

	public final Bitmap getCached(Object cacheKey) {
		return this.cache.get(cacheKey);
	}
	
	protected void putCached(Object cacheKey, Bitmap bitmap) {
		this.cache.put(cacheKey, bitmap);
	}
	
	public final void clearCache() {
		this.cache.evictAll();
	}
}
