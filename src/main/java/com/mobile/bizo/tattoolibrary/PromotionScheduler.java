package com.mobile.bizo.tattoolibrary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Runs PromotionService, which renews the free "promotion" tattoos once a week, and tells whether
 * promotions apply to this user.
 */
public final class PromotionScheduler {

	private PromotionScheduler() {
	}

	/**
	 * Checks the promotion now (without a notification when asked) and arms the daily alarm.
	 */
	public static void start(Context context, boolean disableNotification) {
		context.startService(new Intent(context, PromotionService.class).putExtra("disableNotification", disableNotification));
		schedule(context);
	}

	/**
	 * Arms the alarm that runs PromotionService once a day; also called after boot.
	 */
	public static void schedule(Context context) {
		PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, PromotionService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, intent);
	}

	/**
	 * Stores the time of this renewal, so the next one comes 7 days later.
	 */
	public static void markUpdated(Context context) {
		UsageManager.setLastPromotionUpdateTime(context, System.currentTimeMillis());
	}

	/**
	 * The pro version has every tattoo already, so it gets no promotion.
	 */
	public static boolean isPromotionActive(Context context) {
		return !AppUtils.isProVersion(context);
	}

	public static boolean isNotificationAllowed(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
