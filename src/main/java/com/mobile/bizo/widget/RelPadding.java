package com.mobile.bizo.widget;

/** Paddings as fractions of the view's width (left, right) and height (top, bottom). */
public class RelPadding {
	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	public RelPadding(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
