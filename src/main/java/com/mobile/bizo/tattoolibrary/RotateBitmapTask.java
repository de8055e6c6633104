/*
 * The task shows a loading message through BaseAsyncTask, asks bitmapPair for a destination bitmap
 * sized for the rotated image, draws the rotated source into it and returns it in taskResult.
 * rotateBitmap is static and does the drawing on its own. fromDegrees maps a degree count to a
 * RotationAngle.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mobile.bizo.funny.facechanger.R;

/**
 * Rotates a bitmap by a multiple of 90 degrees off the UI thread and returns the result as the
 * task result's data.
 */
public final class RotateBitmapTask extends BaseAsyncTask {
	private Bitmap sourceBitmap;
	private BitmapPair bitmapPair;
	private RotationAngle angle;

	public RotateBitmapTask(Context context, Bitmap src, RotationAngle angle, BitmapPair bitmapPair) {
		super(context, context.getString(R.string.loading_wait));
		this.sourceBitmap = src;
		this.angle = angle;
		this.bitmapPair = bitmapPair;
	}

	public static void rotateBitmap(Bitmap srcBitmap, Bitmap dstBitmap, RotationAngle angle) {
		if (angle == null) {
			throw new NullPointerException("RotationAngle cannot be null");
		} else if (srcBitmap == dstBitmap) {
			throw new IllegalArgumentException("srcBitmap should be different than dstBitmap");
		}

		Matrix rotationMatrix = new Matrix();
		rotationMatrix.postRotate(angle.degrees);
		Rect src = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF expectedRect = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF dstImageBounds = new RectF();
		// Rotating about the origin pushes the image to negative coordinates: 100x50 turned 90
		// degrees has bounds left -50, top 0, so the translate below shifts it by 50 back into a
		// 50x100 area.
		rotationMatrix.mapRect(dstImageBounds, expectedRect);
		Canvas canvas = new Canvas(dstBitmap);
		// Clearing removes leftover pixels when a destination bitmap is reused.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.translate(-dstImageBounds.left, -dstImageBounds.top);
		canvas.concat(rotationMatrix);
		canvas.drawBitmap(srcBitmap, src, expectedRect, null);

		try {
			// Detaches the canvas from the destination bitmap once drawing is done.
			canvas.setBitmap(null);
		} catch (NullPointerException ignored) {
			// Detaching the bitmap is optional, failures are ignored
		}

	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// A half turn keeps width and height, while a quarter turn swaps them, e.g. 100x50 at 90
		// degrees needs 50x100.
		Point size = new Point(angle == RotationAngle.ANGLE_180 ?
				sourceBitmap.getWidth() : sourceBitmap.getHeight(), angle == RotationAngle.ANGLE_180 ?
				sourceBitmap.getHeight() : sourceBitmap.getWidth());
		Bitmap dstBitmap = bitmapPair.findMatching(size.x, size.y, sourceBitmap);
		rotateBitmap(this.sourceBitmap, dstBitmap, angle);
		taskResult = new TaskResult(true, true, null);
		taskResult.setData(dstBitmap);
		return null;
	}

	public static enum RotationAngle {
		ANGLE_0(0),
		ANGLE_90(90),
		ANGLE_180(180),
		ANGLE_270(270);

		public final int degrees;

		private RotationAngle(int degrees) {
			this.degrees = degrees;
		}

		public static RotationAngle fromDegrees(int degrees) {
			// The remainder keeps the sign, so 450 gives ANGLE_90, while -90 and 45 match nothing
			// and return null.
			int normalizedDegrees = degrees % 360;
			RotationAngle[] angles = values();
			int count = angles.length;

			for (int i = 0; i < count; ++i) {
				RotationAngle angle = angles[i];
				if (angle.degrees == normalizedDegrees) {
					return angle;
				}
			}

			return null;
		}
	}
}
