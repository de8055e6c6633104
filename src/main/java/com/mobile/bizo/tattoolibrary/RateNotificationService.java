/*
 * Decides on each run whether a rate-the-app notification is due, and posts it only if rate
 * prompts are enabled in settings. countCheck runs before isDue. markShown is called before the
 * settings check, so a due slot is used up even when prompts are off. Tapping the notification
 * sends a broadcast to RateNotificationClickReceiver rather than opening an activity.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.funny.facechanger.R;

public class RateNotificationService extends IntentService {
	public RateNotificationService() {
		super("RateNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();

		RateNotificationScheduler.countCheck(context);
		boolean notificationAvailable = RateNotificationScheduler.isDue(context);
		if (notificationAvailable) {
			RateNotificationScheduler.markShown(context);
			boolean enabledInSettings = SettingsFragment.isRateEnabled(context);
			if(enabledInSettings) {
				Intent notificationIntent = new Intent(context, RateNotificationClickReceiver.class);
				PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				boolean oldIcon = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
						.setSmallIcon(oldIcon ? R.drawable.icon : R.drawable.notification_silhouette_icon)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(context.getString(R.string.rate_message))
						.setContentIntent(pendingNotificationIntent)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_SOUND);
				if (!oldIcon) {
					builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
				}

				NotificationManager notificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					int importance = NotificationManager.IMPORTANCE_DEFAULT;
					NotificationChannel notificationChannel = new NotificationChannel("Rate", "Rate", importance);

					builder.setChannelId(notificationChannel.getId());
					notificationManager.createNotificationChannel(notificationChannel);
				}

				// Id 21 differs from the promotion notification's 11, so the two never replace
				// each other.
				notificationManager.notify(21, builder.build());
			}
		}

		// Outside both checks, so the next run is scheduled whether or not a notification was
		// posted.
		RateNotificationScheduler.scheduleNext(context);
	}
}
