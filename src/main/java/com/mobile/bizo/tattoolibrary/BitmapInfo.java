package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bitmap information that can be passed in a Parcel
 */
public class BitmapInfo implements Parcelable {

	/** URI to original bitmap image */
	private Uri uri;
	/** Currently used bitmap */
	private Bitmap bitmap;
	/** Bitmap width */
	private int width;
	/** Bitmap height */
	private int height;
	/** Bitmap rotation */
	private int rotation;
	/** Matrix or null */
	private Matrix matrix;

	/**
	 * Parcelable requires this public static CREATOR field.
	 */
	public static final Parcelable.Creator CREATOR = new BitmapInfoCreator();

	
	/**
	 * Creates BitmapInfo for the given URI; the bitmap is set later
	 * 
	 * @param original
	 *            URI to original bitmap image
	 */
	public BitmapInfo(Uri original) {
		this.uri = original;
	}

	/**
	 * Creates BitmapInfo from the unpacked parcel
	 * 
	 * @param sourceParcel
	 *            parcel to unpack from
	 */
	public BitmapInfo(Parcel sourceParcel) {
		// The read order must match writeToParcel: uri, width, height, rotation, matrix flag, then
		// values. The bitmap is not parceled, so it is null after unpacking while width and height
		// keep their values.
		this((Uri) sourceParcel.readParcelable(Uri.class.getClassLoader()));
		this.width = sourceParcel.readInt();
		this.height = sourceParcel.readInt();
		this.rotation = sourceParcel.readInt();
		// A flag of 1 means 9 matrix values follow; 0 means the matrix stays null.
		boolean hasMatrix = sourceParcel.readInt() == 1;
		if (hasMatrix) {
			float[] matrixValues = sourceParcel.createFloatArray();
			this.matrix = new Matrix();
			this.matrix.setValues(matrixValues);
		}
	}
	
	/**
	 * @return URI to original bitmap image
	 */
	public final Uri getUri() {
		return uri;
	}

	/**
	 * @param original
	 *            URI to original bitmap image
	 */
	public final void setUri(Uri original) {
		this.uri = original;
	}

	/**
	 * @return currently used bitmap
	 */
	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap
	 *            currently used bitmap
	 */
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Width and height become 0 when the bitmap is null.
		this.width = this.bitmap != null ? this.bitmap.getWidth() : 0;
		this.height = this.bitmap != null ? this.bitmap.getHeight() : 0;
	}

	/**
	 * @return bitmap width (set when setting bitmap)
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @return bitmap height (set when setting bitmap)
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * @return bitmap rotation
	 */
	public final int getRotation() {
		return rotation;
	}

	/**
	 * @param rotation
	 *            bitmap rotation
	 */
	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * @return the matrix or null
	 */
	public final Matrix getMatrix() {
		return matrix;
	}

	/**
	 * @param matrix
	 *            matrix or null
	 */
	public final void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destParcel, int flags) {
		// Any change to this order must also be made in the Parcel constructor.
		destParcel.writeParcelable(uri, flags);
		destParcel.writeInt(width);
		destParcel.writeInt(height);
		destParcel.writeInt(rotation);
		boolean hasMatrix = matrix != null;
		if (hasMatrix) {
			destParcel.writeInt(1);
			float[] matrixArray = new float[9];
			matrix.getValues(matrixArray);
			destParcel.writeFloatArray(matrixArray);
		} else {
			destParcel.writeInt(0);
		}
	}

}
