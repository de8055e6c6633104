/*
 * Maps a rectangle to a new one, given the view's width and height.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

public interface RectTransform {
	public RectF transform(RectF input, int viewW, int viewH);
}
