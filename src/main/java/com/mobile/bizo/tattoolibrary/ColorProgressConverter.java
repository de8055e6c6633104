/*
 * Maps seek bar progress to a color along a path through black, blue, green, cyan, red, magenta,
 * yellow and white, in seven segments of 256 steps each, and maps a color back to a progress
 * value.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;

import com.mobile.bizo.common.IProgressValueConverter;

final class ColorProgressConverter implements IProgressValueConverter {

	ColorProgressConverter(RightDrawerController controller) {
	}

	@Override
	public int valueToProgress(Object value, int max) {
		int color = ((Integer) value).intValue();

		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		int result;

		// The segment is picked from which channels sit at 0 or 255; a red strictly between them
		// can only come from the cyan-to-red segment.
		if (red == 0) {
			if (green == 0) {
				result = blue;
			} else if (green == 255) {
				result = 2 * 256 + blue;
			} else {
				result = 256 + green;
			}
		} else if (red == 255) {
			if (green == 0) {
				result = 4 * 256 + blue;
			} else if (green == 255) {
				result = 6 * 256 + blue;
			} else {
				result = 5 * 256 + green;
			}
		} else {
			// Example: red 100 gives 3 * 256 + 100 = 868.
			result = 3 * 256 + red;
		}

		return result;
	}

	@Override
	public Object progressToValue(int progress, int max) {
		int red, green, blue;

		// Example: progress 300 lies in the second segment and gives green 44, blue 211.
		if (progress < 256) {
			red = 0;
			green = 0;
			blue = progress;
		} else if (progress < 2 * 256) {
			red = 0;
			green = progress - 256;
			blue = 255 - green;
		} else if (progress < 3 * 256) {
			red = 0;
			green = 255;
			blue = progress - 2 * 256;
		} else if (progress < 4 * 256) {
			red = progress - 3 * 256;
			green = 255 - red;
			blue = green;
		} else if (progress < 5 * 256) {
			red = 255;
			green = 0;
			blue = progress - 4 * 256;
		} else if (progress < 6 * 256) {
			red = 255;
			green = progress - 5 * 256;
			blue = 255 - green;
		} else if (progress < 7 * 256) {
			red = 255;
			green = 255;
			blue = progress - 6 * 256;
		} else {
			red = 0;
			green = 0;
			blue = 0;
		}

		return Color.rgb(red, green, blue);
	}
}
