/*
 * Uses a file uri's own path, and for a content uri it queries the provider's DATA column; other
 * schemes give null.
 */
package com.mobile.bizo.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FileHelper {
	private FileHelper() {
	}

	/**
	 * The file system path behind a file or media content uri, or null when it has none.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		// A null cursor means the provider could not answer.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			// A missing DATA column or an empty result gives null instead of throwing.
			return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}
}
