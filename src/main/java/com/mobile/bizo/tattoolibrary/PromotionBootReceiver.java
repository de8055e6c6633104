/*
 * Passes each received broadcast to PromotionScheduler.schedule so the promotion check is
 * scheduled again.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromotionBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PromotionScheduler.schedule(context);
	}
}
