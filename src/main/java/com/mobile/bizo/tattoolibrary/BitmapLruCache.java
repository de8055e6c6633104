/*
 * Keeps decoded bitmaps in an LRU cache whose budget is counted in bytes rather than entries, and
 * recycles each bitmap as soon as the cache lets go of it.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapLruCache extends LruCache<Object, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
        synchronized (this) {
            // Do not recycle a bitmap that was put back under the same key
            if(newValue != oldValue) {
                // LruCache calls this on eviction and also on explicit remove or replacement, so a
                // bitmap must not be drawn after it leaves the cache.
                oldValue.recycle();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected int sizeOf(Object key, Bitmap value) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return value.getAllocationByteCount();
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            return value.getByteCount();
        } else {
            return value.getRowBytes() * value.getHeight();
        }
    }
}
