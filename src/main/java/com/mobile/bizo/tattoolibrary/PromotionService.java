/*
 * Runs a promotion check on IntentService's worker thread, one intent at a time. Once at least
 * seven days have passed since the last promotion update, it flags an update as needed and records
 * it with PromotionScheduler. If a promotion is then active, it reloads the file cache and may
 * post a notification that opens the main activity.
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

public class PromotionService extends IntentService {
	public PromotionService() {
		super("PromotionService");
	}

	@Override
	protected void onHandleIntent(Intent runningIntent) {
		Context context = getApplicationContext();

		long lastUpdateTime = UsageManager.getLastPromotionUpdateTime(context);
		// Seven days is 604,800,000 ms, which fits in an int; a last update eight days ago gives
		// 691,200,000 and triggers the update.
		boolean updateNeeded = System.currentTimeMillis() - lastUpdateTime >= 7 * 24 * 60 * 60 * 1000;
		if (updateNeeded) {
			UsageManager.setPromotionUpdateNeeded(context, true);

			PromotionScheduler.markUpdated(context);
			boolean newPromotionContentAvailable = PromotionScheduler.isPromotionActive(context);
			if (newPromotionContentAvailable) {
				TattooLibraryApp app = (TattooLibraryApp) getApplication();
				// The catalogue is reloaded, so the promotion category is built anew.
				app.getFileCache().startLoading();

				boolean disableNotification = runningIntent.getBooleanExtra("disableNotification", false);
				boolean enablePromotionInSettings = SettingsFragment.isPromotionEnabled(context);
				boolean notificationsAllowed = PromotionScheduler.isNotificationAllowed(context);
				// A notification needs all three: notifications allowed, the user setting, and an
				// intent that did not opt out.
				if (notificationsAllowed && !disableNotification && enablePromotionInSettings) {
					TattooLibraryApp application = (TattooLibraryApp) context.getApplicationContext();
					Intent mainActivityIntent = application.getMainActivityIntent();
					mainActivityIntent.setAction(Intent.ACTION_MAIN);
					mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for
					// every promotion notification, and the intent is immutable.
					PendingIntent pendingMainActivityIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					// Before Lollipop the full app icon is the small icon; from Lollipop a
					// silhouette is the small icon and the app icon is the large one.
					boolean oldIcon = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
							.setSmallIcon(oldIcon ? R.drawable.icon : R.drawable.notification_silhouette_icon)
							.setContentTitle(context.getString(R.string.app_name))
							.setContentText(context.getString(R.string.promotion_notification_text))
							.setContentIntent(pendingMainActivityIntent)
							.setAutoCancel(true)
							.setDefaults(Notification.DEFAULT_SOUND);
					if (!oldIcon) {
						builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
					}

					NotificationManager notificationManager =
							(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					// From Android O a notification needs a channel; creating a channel whose id
					// already exists does not duplicate it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						int importance = NotificationManager.IMPORTANCE_DEFAULT;
						NotificationChannel notificationChannel = new NotificationChannel("Tattoos", "Tattoos", importance);

						builder.setChannelId(notificationChannel.getId());
						notificationManager.createNotificationChannel(notificationChannel);
					}

					// A fixed id of 11 makes a newer promotion notification replace an older one.
					notificationManager.notify(11, builder.build());
				}
			}
		}
	}
}
