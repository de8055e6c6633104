package com.mobile.bizo.tattoolibrary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mobile.bizo.rating.RateAndFeedbackDialog;

/**
 * Runs RateNotificationService once a day. The "rate us" notification is due after 3 app starts
 * and 3 daily checks since the last one, at most twice, and never once the user rated or hid the
 * rate dialog.
 */
public final class RateNotificationScheduler {
	private RateNotificationScheduler() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("rateNotification", Context.MODE_PRIVATE);
	}

	private static void increment(Context context, String key) {
		SharedPreferences preferences = getPreferences(context);
		preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
	}

	/**
	 * Counts an app start and arms the daily check.
	 */
	public static void onAppStarted(Context context) {
		increment(context, "starts");
		scheduleNext(context);
	}

	/**
	 * Counts a daily check.
	 */
	public static void countCheck(Context context) {
		increment(context, "checks");
	}

	public static boolean isDue(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return !RateAndFeedbackDialog.isHideFlagSet(context) && preferences.getInt("shown", 0) < 2 && preferences.getInt("starts", 0) >= 3
				&& preferences.getInt("checks", 0) >= 3;
	}

	public static void markShown(Context context) {
		SharedPreferences preferences = getPreferences(context);
		preferences.edit().putInt("shown", preferences.getInt("shown", 0) + 1).putInt("checks", 0).apply();
	}

	/**
	 * Arms the next check a day from now; also called after boot.
	 */
	public static void scheduleNext(Context context) {
		PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, RateNotificationService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, intent);
	}
}
