/*
 * Undo entry holding a transformation matrix, which it hands to EffectView.applyMatrixState. It
 * serializes the matrix's nine values comma-joined after the "position" key and parses them back.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

import com.mobile.bizo.funny.facechanger.R;

public final class PositionEffect extends TattooUndoAction {
	private Matrix matrix;

	public PositionEffect(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	protected String valueString() {
		if (matrix == null) {
			return null;
		} else {
			// Builds the value text, e.g. an identity matrix gives
			// "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0". The last comma is trimmed.
			float[] array = new float[9];
			matrix.getValues(array);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < array.length; i++) {
				builder.append(array[i]);
				builder.append(",");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			return builder.toString();
		}
	}

	@Override
	protected String key() {
		return "position";
	}

	/**
	 * Reverses valueString: a null matrix results when parseValue returns null.
	 */
	public PositionEffect(String savedInstance) {
		String value = parseValue(savedInstance);
		Matrix matrix = null;
		if (value != null) {
			String[] tokens = value.split(",");
			float[] array = new float[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				array[i] = Float.parseFloat(tokens[i]);
			}
			matrix = new Matrix();
			matrix.setValues(array);
		}
		this.matrix = matrix;
	}

	public void apply(EffectView e) {
		e.applyMatrixState(this);
	}

	public int getLabelRes() {
		return R.string.effect_undo_position;
	}

	public Matrix getMatrix() {
		return matrix;
	}
}
