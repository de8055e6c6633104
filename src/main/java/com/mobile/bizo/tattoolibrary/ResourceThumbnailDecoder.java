/*
 * Decodes the Integer source as a drawable resource id with the given options.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ResourceThumbnailDecoder implements ThumbnailDecoder {
	@Override
	public Bitmap decode(Context context, Object source, BitmapFactory.Options options) {
		return BitmapFactory.decodeResource(context.getResources(), (Integer) source, options);
	}
}
