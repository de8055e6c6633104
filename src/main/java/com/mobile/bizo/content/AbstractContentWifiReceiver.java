/*
 * Reads the active network on each broadcast and starts a download only when that network is
 * connected Wi-Fi and the helper says one is due.
 */
package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Starts a due content download as soon as a Wi-Fi connection comes up.
 */
public abstract class AbstractContentWifiReceiver extends BroadcastReceiver {
	public abstract ContentHelper getContentHelper(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		// Connected mobile data or other network types are ignored, and so is an unknown
		// ConnectivityManager.
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
			ContentHelper helper = getContentHelper(context);
			// The due check keeps each Wi-Fi change from starting a download that is not yet due.
			if (helper.isDownloadDue(context)) {
				helper.loadContent(context, true);
			}
		}
	}
}
