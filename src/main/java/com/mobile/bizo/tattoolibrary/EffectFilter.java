package com.mobile.bizo.tattoolibrary;

import android.graphics.ColorMatrix;

import com.mobile.bizo.funny.facechanger.R;

/**
 * Colour filters for the photo, listed in the filters drawer. NONE comes first, so row 0 means no
 * filter. Each filter keeps the 4x5 colour matrix built for it by ColorMatrixBuilder.
 */
public enum EffectFilter {
	NONE(R.string.filter_none, new ColorMatrixBuilder()),
	GRAYSCALE(R.string.filter_grayscale, new ColorMatrixBuilder().postSaturation(0f)),
	SEPIA(R.string.filter_sepia, new ColorMatrixBuilder().postSaturation(0f).postTint(40f).postBrightness(10f)),
	VIVID(R.string.filter_vivid, new ColorMatrixBuilder().postSaturation(1.6f).postContrast(1.2f)),
	WARM(R.string.filter_warm, new ColorMatrixBuilder().postTint(30f)),
	COLD(R.string.filter_cold, new ColorMatrixBuilder().postTint(-30f)),
	FADED(R.string.filter_faded, new ColorMatrixBuilder().postContrast(0.8f).postSaturation(0.7f).postBrightness(20f)),
	HUE(R.string.filter_hue, new ColorMatrixBuilder().postHue(120f));

	public final int nameResId;
	private final float[] colorMatrix;

	private EffectFilter(int nameResId, ColorMatrixBuilder builder) {
		this.nameResId = nameResId;
		this.colorMatrix = builder.getMatrix().getArray();
	}

	/**
	 * Returns a copy of the 20 values of this filter's colour matrix.
	 */
	public float[] getColorMatrixArray() {
		return colorMatrix.clone();
	}

	/**
	 * Adds brightness (0..255 units) to red, green and blue.
	 */
	static ColorMatrix brightnessMatrix(float brightness) {
		return new ColorMatrix(new float[] {
			1, 0, 0, 0, brightness,
			0, 1, 0, 0, brightness,
			0, 0, 1, 0, brightness,
			0, 0, 0, 1, 0 });
	}

	/**
	 * Scales red, green and blue about mid-grey, so 1 leaves the colours unchanged.
	 */
	static ColorMatrix contrastMatrix(float contrast) {
		float offset = (1f - contrast) / 2 * 255;
		return new ColorMatrix(new float[] {
			contrast, 0, 0, 0, offset,
			0, contrast, 0, 0, offset,
			0, 0, contrast, 0, offset,
			0, 0, 0, 1, 0 });
	}

	/**
	 * 0 gives grey, 1 leaves the colours unchanged, above 1 strengthens them.
	 */
	static ColorMatrix saturationMatrix(float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		return matrix;
	}

	/**
	 * Turns the hue by the given degrees about the grey axis, keeping luminance.
	 */
	static ColorMatrix hueMatrix(float degrees) {
		double radians = Math.toRadians(degrees);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		return new ColorMatrix(new float[] {
			lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
			lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
			lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
			0, 0, 0, 1, 0 });
	}

	/**
	 * Warms (positive) or cools (negative) the colours: red is raised and blue lowered by tint.
	 */
	static ColorMatrix tintMatrix(float tint) {
		return new ColorMatrix(new float[] {
			1, 0, 0, 0, tint,
			0, 1, 0, 0, 0,
			0, 0, 1, 0, -tint,
			0, 0, 0, 1, 0 });
	}
}
