/*
 * Tattoo asset whose thumbnail and data stream both come from one file on disk; it asks to be
 * cached only while that file exists.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture backed by a file.
 */
public final class FilePicture extends TattooAsset {
	/**
	 * May be null, in which case shouldCache reports false.
	 */
	private File file;
	
	public FilePicture(File file, String tattooName, boolean pinned, int order, boolean colored, boolean newTattoo) {
		super(tattooName, pinned, order, colored, newTattoo);
		this.file = file;
	}

	@Override
	public boolean shouldCache() {
		// Checked on every call, so deleting the file later turns caching off.
		return file != null && file.exists();
	}

	@Override
	public Bitmap createThumbnail(Context context) {
		return loadFile(context, file);
	}

	@Override
	public InputStream openStream(Context context) {
		return openStream(file);
	}

	public File getFile() {
		return file;
	}

    private static InputStream openStream(File file) {
        // When the file cannot be opened, the error is logged and null is returned, so callers of
        // openStream must handle a null stream.
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch(IOException ex) {
            Log.e("FilePicture", "Error while opening file", ex);
        }
        return is;
    }
}
