/*
 * Loads an image from a URI into bitmaps the caller supplies, so no new ones are allocated. It can
 * then apply the EXIF orientation, an extra rotation and a target size, using the second bitmap as
 * scratch space. loadImage resolves and probes the URI, decodes through BitmapHelper, transforms
 * the image and stores an ImageLoadResult in taskResult. An exception while decoding or
 * transforming is reported silently, the buffer's bitmaps are recycled if there is a buffer, and
 * the inherited loader runs instead. On success the result is always sourceBitmap, reshaped in
 * place.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.acra.ACRA;

public final class ReusableLoadImageTask extends LoadImageTask {
	private Bitmap sourceBitmap;
	/**
	 * Scratch bitmap; it must have the same allocation byte count as sourceBitmap or the transform
	 * fails.
	 */
	private Bitmap targetBitmap;
	/**
	 * Set only by the buffer constructor; when non-null it becomes the result's pair and its
	 * bitmaps are recycled on error.
	 */
	private ReusableBitmapBuffer bitmapBuffer;
	/**
	 * Defaults to true; disableTransform clears it, which skips the whole transform block.
	 */
	private boolean needsTransform = true;

	public ReusableLoadImageTask(Uri sourceUri, Context context, Bitmap sourceBitmap, Bitmap targetBitmap) {
		super(sourceUri, context, false);
		this.sourceBitmap = sourceBitmap;
		this.targetBitmap = targetBitmap;
	}

	/**
	 * Source and target both come from the one buffer: its original and its spare.
	 */
	public ReusableLoadImageTask(Uri sourceUri, Context context, ReusableBitmapBuffer bitmapBuffer) {
		super(sourceUri, context, true);
		this.bitmapBuffer = bitmapBuffer;
		this.sourceBitmap = bitmapBuffer.getOriginal();
		this.targetBitmap = bitmapBuffer.getSpare();
	}

	public void disableTransform(boolean shouldDisableTransform) {
		this.needsTransform = false;
	}

	@Override
	protected final Void loadImage(Void... params) {
		Uri uri = resolveUri(sourceUri);
		if (uri == null) {
			taskResult = createResult(true, false, context.getString(R.string.loading_error), null);
			return null;
		}
		// The bounds-only probe lets an unreadable stream fail with the loading error message
		// instead of an exception.
		if (!isImageReadable(context, uri)) {
			taskResult = createResult(true, false, context.getString(R.string.loading_error), null);
			return null;
		}

		try {
			BitmapHelper.loadBitmap(context, uri, sourceBitmap, targetBitmap);
		} catch (Exception e) {
			return handleError(e, "reusableLoading failed", params);
		}

		Bitmap resultBitmap = sourceBitmap;

		if (needsTransform) {
			try {
				// The transformed image is drawn into the target bitmap first and then copied back into the source bitmap
				// The target is reconfigured to the transformed size below. Reconfigure throws if
				// that size needs more memory than the allocation holds, so both allocations must
				// match.
				if (sourceBitmap.getAllocationByteCount() != targetBitmap.getAllocationByteCount()) {
					throw new IllegalArgumentException("tempBitmap should have the same size as transformed one");
				}

				// Example: a 400x300 source with identity EXIF and rotation 90 maps to the rect
				// (-300, 0, 0, 400), giving a 300x400 target; the translate below shifts x by 300
				// so the image starts at the origin.
				float bitmapW = sourceBitmap.getWidth();
				float bitmapH = sourceBitmap.getHeight();
				RectF mappedRect = new RectF(0, 0, bitmapW, bitmapH);
				Matrix matrix = exifMatrix(context, uri);

				if (rotation != null) {
					matrix.postRotate(rotation.degrees);
				}

				// Scales so the rotated bounds come out exactly at size; with size (150, 200), the
				// example above scales by 0.5 on both axes.
				if (size != null) {
					matrix.mapRect(mappedRect);
					matrix.postScale(size.x / mappedRect.width(), size.y / mappedRect.height());
				}

				// Mapping the untouched bounds again through the finished matrix gives the offset
				// and dimensions used below.
				mappedRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
				matrix.mapRect(mappedRect);

				int width = size != null ? size.x : Math.round(mappedRect.width());
				int height = size != null ? size.y : Math.round(mappedRect.height());

				targetBitmap.reconfigure(width, height, sourceBitmap.getConfig());

				Canvas targetCanvas = new Canvas(targetBitmap);
				// Clears pixels left from earlier use, so any area the drawing does not cover
				// stays transparent.
				targetCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				targetCanvas.translate(-mappedRect.left, -mappedRect.top);
				targetCanvas.concat(matrix);
				targetCanvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), null);
				// Detaches the canvas before the bitmap is reconfigured or handed on.
				targetCanvas.setBitmap(null);

				// The source takes the same dimensions, which fit because both allocations are
				// equal, and the finished image is copied back at the origin.
				sourceBitmap.reconfigure(width, height, sourceBitmap.getConfig());
				Canvas sourceCanvas = new Canvas(sourceBitmap);
				sourceCanvas.drawBitmap(targetBitmap, new Matrix(), null);
				sourceCanvas.setBitmap(null);

				if (bitmapBuffer != null) {
					// The spare is reshaped with the original's width and height swapped.
					bitmapBuffer.getSpare().reconfigure(bitmapBuffer.getOriginal().getHeight(), bitmapBuffer.getOriginal().getWidth(), bitmapBuffer.getOriginal().getConfig());
				}
			} catch (Exception e) {
				return handleError(e, "reusableTransforming failed", params);
			}
		}

		Log.i("test", "loaded bitmap width=" + resultBitmap.getWidth() + ", height=" + resultBitmap.getHeight());

		// The pair is the buffer when there is one; otherwise a new pair around the result when
		// useTransform is set; otherwise null.
		BitmapPair bitmapPair = bitmapBuffer != null ? bitmapBuffer : useTransform ? new BitmapPair(resultBitmap) : null;
		// The copied file is attached only when copyToFile returns true for this URI.
		File file = copyToFile(uri) ? copyFile : null;
		taskResult = createResult(true, true, null, new ImageLoadResult(resultBitmap, bitmapPair, file));
		return null;
	}

	/**
	 * Reports the exception through ACRA without crashing, recycles both buffer bitmaps, then runs
	 * the inherited loader with the same params.
	 */
	private Void handleError(Exception e, String logMessage, Void... params) {
		ACRA.getErrorReporter().handleSilentException(e);
		Log.e("ReusableLoadImageTask", logMessage, e);
		if (bitmapBuffer != null) {
			bitmapBuffer.getOriginal().recycle();
			bitmapBuffer.getSpare().recycle();
		}
		return super.loadImage(params);
	}

	/**
	 * Decodes only the header. BitmapFactory sets outWidth and outHeight to -1 when it cannot
	 * decode, so a negative size or an IOException means unreadable. Other exceptions propagate.
	 */
	public static boolean isImageReadable(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = openContentStream(context, uri);
			BitmapFactory.decodeStream(in, null, options);
			if (in != null) {
				in.close();
			}
			return options.outHeight >= 0 && options.outWidth >= 0;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Bitmap.reconfigure and getAllocationByteCount, used above, need API 19.
	 */
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
