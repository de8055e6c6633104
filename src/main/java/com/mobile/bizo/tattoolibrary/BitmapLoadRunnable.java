package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

final class BitmapLoadRunnable implements Runnable {
    private BitmapLoader loader;
    private LoadCallback callback;
    private File file;
    private Object key;

    BitmapLoadRunnable(BitmapLoader loader, LoadCallback callback, File file, Object key) {
        this.loader = loader;
        this.callback = callback;
        this.file = file;
        this.key = key;
    }

    /**
     * Runs on the loader's worker thread, so the callback fires there, not on the UI thread.
     * isStillNeeded is checked at run time. Read failures give no callback.
     */
    public final void run() {
        if(this.callback.isStillNeeded()) {
            Bitmap bitmap = null;
            try {
                bitmap = this.loader.decodeBitmap(this.file, this.key);
            } catch (IOException e) {
            }
            
            if(bitmap != null) {
                this.callback.onBitmapLoaded(bitmap);
            }
        }
    }
}
