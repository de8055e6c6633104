/*
 * Every option wraps an ACTION_SEND image intent that carries the app name as subject, the given
 * text and, when given, the image uri. Known apps are tried one by one through the package
 * manager, and only those that resolve are offered. The "other" option has no package, so the
 * system lets the user choose among all apps.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mobile.bizo.funny.facechanger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Share targets for an image: the known apps that are installed, and a general "other" option.
 */
public final class ShareHelper {
	/**
	 * PACKAGES and ICONS are parallel: index i pairs an app with its icon, so they must keep the
	 * same order and length.
	 */
	private static final String[] PACKAGES = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", "com.twitter.android", "com.facebook.orca"};
	private static final int[] ICONS = {R.drawable.share_facebook, R.drawable.share_instagram, R.drawable.share_whatsapp, R.drawable.share_twitter, R.drawable.share_messenger};

	private ShareHelper() {
	}

	public static class ShareOption {
		public final int resIconId;
		public final Intent intent;

		public ShareOption(int resIconId, Intent intent) {
			this.resIconId = resIconId;
			this.intent = intent;
		}
	}

	public static boolean canResolveActivity(Context context, Intent intent) {
		// True when at least one installed activity accepts the intent.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * One option per known app that can take the image, in a fixed order. stream may be null when
	 * the caller adds EXTRA_STREAM itself.
	 */
	public static List<ShareOption> getShareOptions(Context context, Uri stream, String appName, String text) {
		List<ShareOption> options = new ArrayList<ShareOption>();
		for (int i = 0; i < PACKAGES.length; i++) {
			// A fresh intent is built for each app because setPackage changes it; reusing one
			// would leave every option pointing at the last package.
			Intent intent = createShareIntent(stream, appName, text);
			intent.setPackage(PACKAGES[i]);
			if (canResolveActivity(context, intent)) {
				options.add(new ShareOption(ICONS[i], intent));
			}
		}
		return options;
	}

	public static ShareOption getOtherShareOption(Context context, Uri stream, String appName, String text) {
		return new ShareOption(R.drawable.share_other, createShareIntent(stream, appName, text));
	}

	private static Intent createShareIntent(Uri stream, String appName, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (stream != null) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
		}
		// The read grant lets the receiving app open a content uri passed in EXTRA_STREAM.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
