/*
 * An ImageView whose draw logs any Exception thrown while drawing instead of letting it propagate
 * out of the drawing pass.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SafeImageView extends ImageView {
	public SafeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SafeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeImageView(Context context) {
		super(context);
	}

	/**
	 * Errors such as OutOfMemoryError are not Exceptions and still propagate, and a caught failure
	 * can leave that frame partly drawn.
	 */
	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (Exception e) {
			Log.e("SafeImageView", "Exception while drawing view: " + e.getMessage());
		}
	}
}
