/*
 * Persists the editing state of one tattoo slot in its own SharedPreferences file. It stores
 * scalar properties, the transformation matrix, a serialized undo list and a numbered log of
 * erase-path operations. Matrices are stored as nine comma-separated floats. Undo actions are
 * stored as "key=value" tokens joined by semicolons and rebuilt by key prefix. Path entries are
 * written as path0, path1 and so on. replayPaths reads them back in order into a TattooEffect and
 * moves the append position after the last entry, so it must run before new appends to avoid
 * overwriting earlier entries.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.mobile.bizo.tattoolibrary.EffectFragment.Mode;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class TattooPropertyManager {
	private final Context context;
	private final int slot;
	/**
	 * Index of the last written path entry, where -1 means none. appendPath increments it before
	 * writing, so the first append writes path0.
	 */
	private int pathIndex = -1;
	/**
	 * Reused buffer for the nine values of a 3x3 matrix, shared by every matrixToString call on
	 * this instance.
	 */
	private float[] matrixValues = new float[9];

	public TattooPropertyManager(Context context, int slot) {
		this.context = context;
		this.slot = slot;
	}

	private SharedPreferences prefs() {
		// Each slot has a separate file, e.g. slot 2 uses "tattoo2", so slots never share keys.
		return context.getSharedPreferences("tattoo" + this.slot, Context.MODE_PRIVATE);
	}

	public void clear() {
		prefs().edit().clear().commit();
	}

	public boolean saveName(String name) {
		// Every save method commits synchronously and returns whether the write succeeded.
		return prefs().edit().putString("name", name).commit();
	}

	public boolean saveRestoreKey(String restoreKey) {
		return prefs().edit().putString("restoreKey", restoreKey).commit();
	}

	public boolean saveColored(boolean colored) {
		return prefs().edit().putBoolean("isColored", colored).commit();
	}

	public boolean saveMatrix(Matrix matrix) {
		return prefs().edit().putString("matrix", matrixToString(matrix)).commit();
	}

	/**
	 * A null matrix gives null. Otherwise it gives nine comma-joined floats with the trailing
	 * comma removed, e.g. "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
	 */
	private String matrixToString(Matrix matrix) {
		if (matrix == null) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder();
			matrix.getValues(matrixValues);
			for (float value : matrixValues) {
				builder.append(value);
				builder.append(",");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			return builder.toString();
		}
	}

	public boolean saveTransparency(float transparency) {
		return prefs().edit().putFloat("transparency", transparency).commit();
	}

	public boolean saveHeight(float height) {
		return prefs().edit().putFloat("height", height).commit();
	}

	public boolean saveWidth(float width) {
		return prefs().edit().putFloat("width", width).commit();
	}

	public boolean saveMulColor(int value) {
		return prefs().edit().putInt("mulColor", value).commit();
	}

	public boolean saveAddColor(int value) {
		return prefs().edit().putInt("addColor", value).commit();
	}

	public boolean saveContrast(float value) {
		return prefs().edit().putFloat("contrast", value).commit();
	}

	public boolean saveBrightness(float value) {
		return prefs().edit().putFloat("brightness", value).commit();
	}

	public boolean saveBlur(float value) {
		return prefs().edit().putFloat("blur", value).commit();
	}

	public boolean saveMode(Mode mode) {
		return prefs().edit().putInt("mode", mode.getId()).commit();
	}

	/**
	 * Joins each action's "key=value" form with ";" and no trailing separator. An empty list
	 * stores an empty string, which getUndoList turns back into an empty list.
	 */
	public boolean saveUndoList(List<TattooUndoAction> undoList) {
		SharedPreferences.Editor e = prefs().edit();
		StringBuilder value = new StringBuilder();
		for (TattooUndoAction action : undoList) {
			value.append(action.serialize());
			value.append(";");
		}
		if (value.length() > 0) {
			value.deleteCharAt(value.length() - 1);
		}
		return e.putString("undoList", value.toString()).commit();
	}

	/**
	 * Without a prior replayPaths on this instance, the counter starts at -1, so appends write
	 * from path0 and overwrite stored entries.
	 */
	private boolean appendPath(String path) {
		pathIndex++;
		return prefs().edit().putString("path" + pathIndex, path).commit();
	}

	public boolean appendUndoErase() {
		return appendPath("undoErase");
	}

	public boolean appendSaveErase() {
		return appendPath("saveErase");

	}

	public boolean appendErase(float x, float y, float radius) {
		// Locale.US keeps "." as the decimal separator, so the commas stay unambiguous field
		// separators and Float.parseFloat can read the values back in replayPaths.
		return appendPath(String.format(Locale.US, "%s;%f,%f,%f", "erase", x, y, radius));
	}

	public boolean appendClearErases() {
		return appendPath("clearErases");
	}

	public boolean appendTransformAllPaths(Matrix matrix) {
		// Stored as "transformAllPaths;" plus the matrix. The matrix uses only commas, so
		// replayPaths finds it whole in the text after the first ";".
		return appendPath(String.format(Locale.US, "%s;%s", "transformAllPaths",
				matrixToString(matrix)));
	}

	/**
	 * Getters that call this throw IllegalArgumentException when their key was never saved,
	 * instead of returning their fallback value.
	 */
	private void requireKey(String key) {
		if (!prefs().contains(key)) {
			throw new IllegalArgumentException();
		}
	}

	public String getName() {
		requireKey("name");
		return prefs().getString("name", null);
	}

	public String getRestoreKey() {
		requireKey("restoreKey");
		return prefs().getString("restoreKey", null);
	}

	public boolean isColored() {
		requireKey("isColored");
		return prefs().getBoolean("isColored", false);
	}

	/**
	 * The only getter without requireKey: it returns null when no matrix is stored.
	 */
	public Matrix getMatrix() {
		return stringToMatrix(prefs().getString("matrix", null));
	}

	/**
	 * Null input gives a null matrix. Each comma token is parsed with Float.parseFloat, so
	 * malformed text throws NumberFormatException.
	 */
	private static Matrix stringToMatrix(String string) {
		Matrix matrix = null;
		if (string != null) {
			String[] tokens = string.split(",");
			float[] values = new float[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				values[i] = Float.parseFloat(tokens[i]);
			}
			matrix = new Matrix();
			matrix.setValues(values);
		}
		return matrix;
	}

	public float getTransparency() {
		requireKey("transparency");
		return prefs().getFloat("transparency", 0.8f);
	}

	public float getHeight() {
		requireKey("height");
		return prefs().getFloat("height", 1.0f);
	}

	public float getWidth() {
		requireKey("width");
		return prefs().getFloat("width", 1.0f);
	}

	public int getMulColor() {
		requireKey("mulColor");
		return prefs().getInt("mulColor", Color.WHITE);
	}

	public int getAddColor() {
		requireKey("addColor");
		return prefs().getInt("addColor", Color.BLACK);
	}

	public float getContrast() {
		requireKey("contrast");
		return prefs().getFloat("contrast", 1.0f);
	}

	public float getBrightness() {
		requireKey("brightness");
		return prefs().getFloat("brightness", 0.0f);
	}

	public float getBlur() {
		requireKey("blur");
		return prefs().getFloat("blur", 0.01f);
	}

	public Mode getMode() {
		requireKey("mode");
		return Mode.findById(prefs().getInt("mode", -1));
	}

	/**
	 * Splits the stored text on ";" and picks an action class from the start of the text before
	 * "=". A token without "=" throws. Unknown types are logged and dropped, so the list can be
	 * shorter than what was saved.
	 */
	public LinkedList<TattooUndoAction> getUndoList() {
		requireKey("undoList");
		String value = prefs().getString("undoList", "");
		LinkedList<TattooUndoAction> list = new LinkedList<TattooUndoAction>();
		String[] values = value.split(";");
		// Needed because splitting an empty string yields one empty token, which would fail the
		// "=" check.
		if (value.length() > 0) {
			for (String token : values) {
				if (!token.contains("=")) {
					throw new IllegalArgumentException("Wrong savedInstance");
				}
				String type = token.split("=", 2)[0];
				TattooUndoAction action = null;
				// The checks are prefix matches tried in this order, so the first matching prefix
				// decides the class.
				if (type.startsWith("position")) {
					action = new PositionEffect(token);
				} else if (type.startsWith("erase")) {
					action = new EraseEffect();
				} else if (type.startsWith("transparency")) {
					action = new TransparencyEffect(token);
				} else if (type.startsWith("height")) {
					action = new HeightEffect(token);
				} else if (type.startsWith("width")) {
					action = new WidthEffect(token);
				} else if (type.startsWith("flipHorizontal")) {
					action = new FlipHorizontalEffect();
				} else if (type.startsWith("flipVertical")) {
					action = new FlipVerticalEffect();
				} else if (type.startsWith("color")) {
					action = new ColorEffect(token);
				} else if (type.startsWith("contrast")) {
					action = new ContrastEffect(token);
				} else if (type.startsWith("brightness")) {
					action = new BrightnessEffectAction(token);
				} else if (type.startsWith("blur")) {
					action = new BlurEffectAction(token);
				} else if (type.startsWith("add")) {
					action = new AddEffectAction(token);
				} else {
					Log.i("TattooPropertyManager", "Unknown property for savedInstance: " + token);
				}
				if (action != null) {
					list.add(action);
				}
			}
		}
		return list;
	}

	/**
	 * Reads path0, path1 and so on until the first missing index, applying each operation to
	 * tattooEffect in stored order. A gap in the numbering ends the replay there.
	 */
	public void replayPaths(TattooEffect tattooEffect) {

		int i = 0;
		String path = prefs().getString("path" + i, null);
		while (path != null) {

			String[] parts = path.split(";");
			String type = parts[0];
			if (type.equals("erase")) {
				// Expects three comma-separated floats after "erase;": center x, center y and
				// radius.
				String[] centerAndRadius = parts[1].split(",");
				float x = Float.parseFloat(centerAndRadius[0]);
				float y = Float.parseFloat(centerAndRadius[1]);
				float radius = Float.parseFloat(centerAndRadius[2]);
				tattooEffect.addEraseCircle(x, y, radius);
			} else if (type.equals("undoErase")) {
				tattooEffect.undo();
			} else if (type.equals("saveErase")) {
				tattooEffect.startNewPath();
			} else if (type.equals("clearErases")) {
				tattooEffect.clearPaths();
			} else if (type.equals("transformAllPaths")) {
				String matrixString = parts[1];
				Matrix matrix = stringToMatrix(matrixString);
				tattooEffect.transformPaths(matrix);
			}
			i++;
			path = prefs().getString("path" + i, null);
		}

		// Example: with path0 to path2 stored, the loop stops at i = 3 and sets pathIndex to 2, so
		// the next append writes path3. With no entries, it becomes -1 again.
		this.pathIndex = i - 1;
	}
}
