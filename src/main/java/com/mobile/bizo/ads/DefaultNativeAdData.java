/*
 * Serves each part of the ad from a resource id on every call. The title and icon are always
 * served; the image and description are served only when their boxed ids are non-null, and
 * otherwise come back null. The four-argument constructor passes null for both, which gives an ad
 * with neither.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A house ad built into the app, from resources, linking to the app's store page. The id is the caller's. */
public class DefaultNativeAdData extends NativeAdData {
	protected final int titleResId;
	protected final int iconResId;
	protected final String packageName;
	protected final Integer imageResId;
	protected final Integer descriptionResId;

	public DefaultNativeAdData(int id, int titleResId, int iconResId, String packageName) {
		this(id, titleResId, iconResId, packageName, null, null);
	}

	public DefaultNativeAdData(int id, int titleResId, int iconResId, String packageName, Integer imageResId,
			Integer descriptionResId) {
		this.titleResId = titleResId;
		this.iconResId = iconResId;
		this.packageName = packageName;
		this.imageResId = imageResId;
		this.descriptionResId = descriptionResId;
	}

	@Override
	public CharSequence getText(Context context) {
		return context.getText(titleResId);
	}

	@Override
	public Drawable getIconDrawable(Context context) {
		return context.getResources().getDrawable(iconResId);
	}

	@Override
	public Drawable getImageDrawable(Context context) {
		return imageResId != null ? context.getResources().getDrawable(imageResId) : null;
	}

	@Override
	public CharSequence getDescription(Context context) {
		return descriptionResId != null ? context.getText(descriptionResId) : null;
	}

	@Override
	public String getLink() {
		return getMarketLink(packageName);
	}
}
