/*
 * Each direction picks the half by comparing against mid (value) or half of maxProgress
 * (progress), then interpolates linearly inside that half.
 */
package com.mobile.bizo.common;

/**
 * Two linear pieces: progress 0 gives min, half of max gives mid, max gives max.
 */
public class LinearProgressFloatConverter implements IProgressValueConverter<Float> {
	private float min;
	private float mid;
	private float max;

	public LinearProgressFloatConverter(float min, float mid, float max) {
		this.min = min;
		this.mid = mid;
		this.max = max;
	}

	@Override
	public int valueToProgress(Float value, int maxProgress) {
		float half = maxProgress / 2f;
		float v = value;
		float progress;
		if (v <= mid) {
			// With min 0, mid 1, max 3 and maxProgress 100, value 2 takes the upper branch: 50 +
			// (1/2)*50 = 75.
			progress = mid == min ? 0 : (v - min) / (mid - min) * half;
		} else {
			progress = max == mid ? maxProgress : half + (v - mid) / (max - mid) * (maxProgress - half);
		}
		// The clamp keeps values outside min..max within 0..maxProgress.
		return Math.max(0, Math.min(maxProgress, Math.round(progress)));
	}

	@Override
	public Float progressToValue(int progress, int maxProgress) {
		float half = maxProgress / 2f;
		if (progress <= half) {
			// half is 0 only when maxProgress is 0; returning mid there avoids dividing by zero.
			return half == 0 ? mid : min + (mid - min) * progress / half;
		}
		return mid + (max - mid) * (progress - half) / (maxProgress - half);
	}
}
