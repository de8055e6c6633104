/*
 * Decodes the File source from its absolute path with the given options.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class FileThumbnailDecoder implements ThumbnailDecoder {

	@Override
	public Bitmap decode(Context context, Object source, BitmapFactory.Options options) {
		File file = (File) source;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
