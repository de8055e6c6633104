/*
 * Static helpers: one opens a URL through an ACTION_VIEW intent, the other reports whether the
 * active network is connected.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public final class NetHelper {
	private NetHelper() {
	}

	/**
	 * Opens url in a browser; nothing happens when no app can show it.
	 */
	public static void showPage(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("NetHelper", "No activity to show " + url, e);
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as offline.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
