package com.mobile.bizo.adbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An app of the maker advertised on a button: its label, its picture and the page it opens. */
public class AppAdButtonData implements AdButtonInfo {
	protected final int labelResId;
	protected final int bitmapResId;
	protected final String url;

	public AppAdButtonData(int labelResId, int bitmapResId, String url) {
		this.labelResId = labelResId;
		this.bitmapResId = bitmapResId;
		this.url = url;
	}

	/** A new bitmap on each call; the caller may recycle it. */
	public Bitmap getBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), bitmapResId);
	}

	public CharSequence getLabel(Context context) {
		return context.getText(labelResId);
	}

	@Override
	public String getUrl() {
		return url;
	}
}
