package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

/**
 * Text drawn over the saved picture by EffectView.renderToBitmap: its box as fractions of the
 * picture, Gravity flags for its place in the box, and fill and outline colors.
 */
public class TextOverlay {
	public boolean visible;
	public String text;
	public RectF bounds;
	public int gravity;
	public int fillColor;
	public int outlineColor;

	public boolean isVisible() {
		return visible;
	}
}
