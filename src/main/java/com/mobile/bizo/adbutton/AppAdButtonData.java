package com.mobile.bizo.adbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An app of the maker advertised on a button: its label, its picture and the page it opens. */
public class AppAdButtonData implements AdButtonInfo {
	protected final int labelResId;
	protected final int bitmapResId;
	protected final String label;
	protected final String bitmapPath;
	protected final String url;

	public AppAdButtonData(int labelResId, int bitmapResId, String url) {
		this(labelResId, bitmapResId, null, null, url);
	}

	/** An app of the downloaded more-apps list: its name, its downloaded icon and its page. */
	public AppAdButtonData(String label, String bitmapPath, String url) {
		this(0, 0, label, bitmapPath, url);
	}

	private AppAdButtonData(int labelResId, int bitmapResId, String label, String bitmapPath, String url) {
		this.labelResId = labelResId;
		this.bitmapResId = bitmapResId;
		this.label = label;
		this.bitmapPath = bitmapPath;
		this.url = url;
	}

	/** A new bitmap on each call; the caller may recycle it. */
	public Bitmap getBitmap(Context context) {
		return label != null ? BitmapFactory.decodeFile(bitmapPath) : BitmapFactory.decodeResource(context.getResources(), bitmapResId);
	}

	public CharSequence getLabel(Context context) {
		return label != null ? label : context.getText(labelResId);
	}

	@Override
	public String getUrl() {
		return url;
	}
}
