/*
 * Immutable pair of the file a save produced and its bitmap, read through public final fields.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;

public final class SaveImageResult {
	public final File file;
	public final Bitmap bitmap;

	public SaveImageResult(SaveImageTask task, File file, Bitmap bitmap) {
		this.file = file;
		this.bitmap = bitmap;
	}
}
