/*
 * Opens the string source as an app asset, decodes it with the given options and closes the stream
 * even when decoding throws.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

final class AssetThumbnailDecoder implements ThumbnailDecoder {

	@Override
	public Bitmap decode(Context context, Object source, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getAssets().open((String) source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
