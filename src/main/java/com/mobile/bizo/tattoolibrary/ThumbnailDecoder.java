/*
 * Decodes a bitmap from a source object of implementation-specific type, using caller-supplied
 * options.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public interface ThumbnailDecoder {
	public Bitmap decode(Context context, Object source, BitmapFactory.Options options)
			throws IOException;
}
