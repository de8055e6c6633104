package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Scheduled jobs do not outlive a reboot: schedules the content download again after boot.
 */
public abstract class AbstractContentBootReceiver extends BroadcastReceiver {
	public abstract ContentHelper getContentHelper(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		getContentHelper(context).loadContent(context, false);
	}
}
