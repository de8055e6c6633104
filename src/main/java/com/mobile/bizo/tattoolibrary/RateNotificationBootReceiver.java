/*
 * Passes each received broadcast to RateNotificationScheduler.scheduleNext so the rate check keeps
 * running.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RateNotificationBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		RateNotificationScheduler.scheduleNext(context);
	}
}
