package com.mobile.bizo.tattoolibrary;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an http(s) uri to a local file.
 */
final class FileDownloader {
	private FileDownloader() {
	}

	/**
	 * target is the file to write, or a directory to write into under the uri's last path segment.
	 * Polls cancelCheck between reads: once it reports cancelled the download stops with an IOException.
	 * A partial file is deleted on any failure; the returned file is never null.
	 */
	static File download(Uri uri, File target, CancelCheck cancelCheck) throws IOException {
		File file = target;
		if (target.isDirectory()) {
			String name = uri.getLastPathSegment();
			file = new File(target, name != null ? name : "download");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[10240];
			int count;
			while ((count = in.read(buffer)) > 0) {
				if (cancelCheck != null && cancelCheck.isCancelled()) {
					throw new IOException("Download cancelled");
				}
				out.write(buffer, 0, count);
			}
			out.flush();
			done = true;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
			connection.disconnect();
			if (!done) {
				file.delete();
			}
		}
		return file;
	}
}
