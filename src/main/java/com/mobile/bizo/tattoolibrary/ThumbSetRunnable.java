/*
 * Sets a loaded thumbnail on the UI thread, rechecking staleness there because the cell may have
 * been reused after the load finished.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class ThumbSetRunnable implements Runnable {
    private ThumbLoadCallback callback;
    private Bitmap bitmap;

    ThumbSetRunnable(ThumbLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(!callback.isStale()) {
            callback.holder.imageView.setThumbBitmap(bitmap);
        }
    }
}
