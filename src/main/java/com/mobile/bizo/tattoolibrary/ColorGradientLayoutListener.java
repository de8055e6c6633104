/*
 * Builds the color seek bar's background once layout has given the bar a size: a rounded shape
 * filled with a linear gradient, stored in the owning RightDrawerController for showColorSeekBar
 * to use.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import java.util.Arrays;

final class ColorGradientLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private RightDrawerController owner;
	private Context context;

	ColorGradientLayoutListener(RightDrawerController owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onGlobalLayout() {
		int height = this.owner.seekBar.getHeight();
		// Height is zero before the first sized layout, so the listener stays registered and waits
		// for a later pass.
		if (height > 0) {
			int[] colors = new int[] { Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE};
			// The gradient runs along x over the bar's height; with null positions the eight stops
			// are spread evenly, one at each end of the seven 256-step segments of
			// ColorProgressConverter.
			LinearGradient gradient = new LinearGradient(0, 0, height, 0, colors, null, Shader.TileMode.CLAMP);
			// 15 dp in pixels, so the corners look the same on every screen density.
			int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.context.getResources().getDisplayMetrics());
			float[] roundRectangleCornerRadii = new float[8];
			Arrays.fill(roundRectangleCornerRadii, radius);
			ShapeDrawable gradientDrawable = new ShapeDrawable(new RoundRectShape(roundRectangleCornerRadii, null, null));
			gradientDrawable.getPaint().setShader(gradient);
			this.owner.gradientDrawable = gradientDrawable;
			// Unregistering here means the drawable is built only once.
			this.owner.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
