package com.mobile.bizo.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One house ad: an app of the maker, with its title, icon, optional image and description, and link. */
public abstract class NativeAdData {

	public abstract CharSequence getText(Context context);

	public abstract Drawable getIconDrawable(Context context);

	/** null when the ad has no image; a description is shown instead */
	public abstract Drawable getImageDrawable(Context context);

	public abstract CharSequence getDescription(Context context);

	public abstract String getLink();

	protected static String getMarketLink(String packageName) {
		return "market://details?id=" + packageName;
	}

	/**
	 * The ads downloaded by the manager, but for those of the given packages (e.g. the app itself) and those
	 * without a title or a downloaded icon.
	 */
	public static List<NativeAdData> fromConfigDataManager(ConfigDataManager configDataManager, Set<String> filterPackages) {
		List<NativeAdData> ads = new ArrayList<NativeAdData>();
		for (Map<String, String> entry : configDataManager.fromSharedPreferences()) {
			String packageName = entry.get("package");
			if (entry.get("title") != null && entry.get("icon_filepath") != null
					&& (packageName == null || !filterPackages.contains(packageName))) {
				ads.add(new DownloadedNativeAdData(entry));
			}
		}
		return ads;
	}

	private static final class DownloadedNativeAdData extends NativeAdData {
		private final Map<String, String> entry;

		DownloadedNativeAdData(Map<String, String> entry) {
			this.entry = entry;
		}

		@Override
		public CharSequence getText(Context context) {
			return entry.get("title");
		}

		@Override
		public Drawable getIconDrawable(Context context) {
			return Drawable.createFromPath(entry.get("icon_filepath"));
		}

		@Override
		public Drawable getImageDrawable(Context context) {
			String path = entry.get("image_filepath");
			return path != null ? Drawable.createFromPath(path) : null;
		}

		@Override
		public CharSequence getDescription(Context context) {
			return entry.get("description");
		}

		@Override
		public String getLink() {
			String link = entry.get("link");
			return link != null ? link : getMarketLink(entry.get("package"));
		}
	}
}
