/*
 * Builds one Android ColorMatrix by chaining brightness, contrast, saturation, hue and tint steps
 * from EffectFilter, each concatenated after the ones before it.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.ColorMatrix;

final class ColorMatrixBuilder {
	private final ColorMatrix matrix = new ColorMatrix();

	public ColorMatrixBuilder() {
	}

	/**
	 * postConcat puts the new matrix after the accumulated one, so steps apply in call order:
	 * postBrightness then postContrast adjusts brightness first.
	 */
	public final ColorMatrixBuilder postBrightness(float brightness) {
		this.matrix.postConcat(EffectFilter.brightnessMatrix(brightness));
		return this;
	}

	public final ColorMatrixBuilder postContrast(float contrast) {
		this.matrix.postConcat(EffectFilter.contrastMatrix(contrast));
		return this;
	}

	public final ColorMatrixBuilder postSaturation(float saturation) {
		this.matrix.postConcat(EffectFilter.saturationMatrix(saturation));
		return this;
	}

	public final ColorMatrixBuilder postHue(float hue) {
		this.matrix.postConcat(EffectFilter.hueMatrix(hue));
		return this;
	}

	public final ColorMatrixBuilder postTint(float tint) {
		this.matrix.postConcat(EffectFilter.tintMatrix(tint));
		return this;
	}

	/**
	 * Returns the live internal matrix, so later post calls keep changing a matrix already handed
	 * out.
	 */
	public final ColorMatrix getMatrix() {
		return this.matrix;
	}
}
