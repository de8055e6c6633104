package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * A BitmapLoader request: asked on the worker thread whether it is still wanted, then handed the
 * decoded bitmap there.
 */
public interface LoadCallback {
	boolean isStillNeeded();

	void onBitmapLoaded(Bitmap bitmap);
}
