package com.mobile.bizo.tattoolibrary;

import android.graphics.drawable.Drawable;

/**
 * One row of the "create your own tattoo" source list: an app icon and label, and the action run
 * when the row is chosen.
 */
public final class PhotoSourceOption {
	private final Drawable icon;
	private final String name;
	private final Runnable action;

	public PhotoSourceOption(Drawable icon, String name, Runnable action) {
		this.icon = icon;
		this.name = name;
		this.action = action;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final String getName() {
		return name;
	}

	public final Runnable getAction() {
		return action;
	}
}
