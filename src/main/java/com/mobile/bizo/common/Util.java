/*
 * Static numeric helpers: dp to pixels for the current display, and the base-2 logarithm.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.util.TypedValue;

public final class Util {
	private Util() {
	}

	public static float pxFromDp(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static double log2(double value) {
		// Change of base, so log2(8) = 3; 0 gives -Infinity and negative values give NaN.
		return Math.log(value) / Math.log(2);
	}
}
