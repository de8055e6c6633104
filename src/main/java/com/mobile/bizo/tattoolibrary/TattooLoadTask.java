/*
 * Decodes a tattoo image into a bitmap, blurs it and hands it to the TattooAsset, either
 * synchronously through load or as a background task. When the main activity's pooled cache and
 * mask bitmap both exist, it first tries to load into a pooled bitmap through BitmapHelper. If
 * that route is unavailable or throws, it decodes twice: once for bounds to pick a power-of-two
 * sample size matched to the screen, then for pixels. Blurring uses RenderScript and modifies the
 * bitmap in place.
 */
package com.mobile.bizo.tattoolibrary;

import static java.lang.Math.ceil;
import static java.lang.Math.log;
import static java.lang.Math.max;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.funny.facechanger.R;

import org.acra.ACRA;

import java.io.IOException;
import java.io.InputStream;

public final class TattooLoadTask extends BaseAsyncTask {
	private TattooAsset tattoo;

	public TattooLoadTask(Context context, TattooAsset tattoo) {
		super(context, context.getString(R.string.loading_wait));
		this.tattoo = tattoo;
	}

	/**
	 * Runs the same decode as the task, but on the caller's thread.
	 */
	public static boolean load(Context context, TattooAsset tattoo) {
		return decodeBitmap(context, tattoo, false, true);
	}

	/**
	 * Returns true when a bitmap was attached. The pooled route returns early on success. Any
	 * exception there falls through to the plain decode below.
	 */
	private static boolean decodeBitmap(Context context, TattooAsset tattoo,
			boolean loadWithMask, boolean generateCombined) {
		if (MainActivity.getTattooCache() != null && MainActivity.getMaskBitmap() != null) {
			// Reuse a pooled bitmap when possible
			Bitmap bitmap = (Bitmap) MainActivity.getTattooCache().obtainPoolItem();
			try {
				TattooStreamObtainer obtainer = new TattooStreamObtainer(tattoo, context);
				BitmapHelper.loadBitmap(obtainer, bitmap, MainActivity.getMaskBitmap());
				applyBlur(context, bitmap, blurRadius);
				tattoo.setBitmap(bitmap, false);
				return true;
			} catch (Exception e) {
				// Returns the borrowed bitmap to the pool before falling back, so a failed load
				// doesn't keep it.
				MainActivity.getTattooCache().recyclePoolItem(bitmap);
				ACRA.getErrorReporter().handleSilentException(e);
				Log.e("TattooLoadTask", "reusableLoading failed", e);
			}
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Disables density scaling so that sampling is the only size change.
		options.inScaled = false;

		// The bounds pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = tattoo.openStream(context);
		BitmapFactory.decodeStream(in, null, options);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		// Skipped when bounds couldn't be read, which leaves the sample size at its default.
		if (options.outWidth > 0 || options.outHeight > 0) {
			// Scale the tattoo down so that its area roughly matches the area of a square whose
			// side is 0.67 of the smaller screen dimension.
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			final float baseMaskSize = 0.67f;
			float maskSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
					* baseMaskSize;
			float maskArea = (float) pow(maskSize, 2);

			float tattooArea = options.outWidth * options.outHeight;

			// The sample size is the ratio of the sides rounded up to a power of 2
			float scale = tattooArea / maskArea;
			// Example: on a 1080x1920 screen, maskSize is 723.6 and maskArea about 523597. A
			// 2000x2000 tattoo gives scale about 7.64, sqrt about 2.76, s about 1.47, ceil 2, so
			// the sample is 4.
			double s = log(sqrt(scale)) / log(2);
			// For tattoos smaller than the mask, s is negative and pow gives 1 or a fraction that
			// truncates to 0. The max keeps the sample at least 1.
			int sample = max(1, (int) pow(2, ceil(s)));
			options.inSampleSize = sample;

			Log.i("test", "tattoo width=" + options.outWidth + ", height=" + options.outHeight
					+ ", sampleSize=" + sample);
		}

		options.inJustDecodeBounds = false;
		in = tattoo.openStream(context);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		// applyBlur returns early on a null bitmap. The result here depends only on whether
		// decoding produced a bitmap, not on whether blurring succeeded.
		applyBlur(context, bitmap, blurRadius);
		tattoo.setBitmap(bitmap, true);
		return bitmap != null;
	}

	/**
	 * Blur radius used by both decode routes. applyBlur blurs only for values above zero.
	 */
	private static float blurRadius = 1f;

	/**
	 * Returns true only when the blur actually ran. It returns false on ARMv5/ARMv6, on a null
	 * bitmap, on a radius of zero or less, and on a RenderScript failure.
	 */
	private static boolean applyBlur(Context context, Bitmap bitmap, float blur) {
		boolean blurEnabled = true;
		// RenderScript blur is skipped on ARMv5 and ARMv6
		String arch = System.getProperty("os.arch");
		if (arch.startsWith("armv6") || arch.startsWith("armv5")) {
			blurEnabled = false;
		}

		if (!blurEnabled) {
			return false;
		}

		if (bitmap == null) {
			return false;
		}

		if (blur > 0) {
			RenderScript rs = null;

			try {
				rs = RenderScript.create(context);
				// Input and output are separate allocations because the intrinsic writes into a
				// different allocation than it reads.
				Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
					Allocation.USAGE_SCRIPT);
				Allocation output = Allocation.createTyped(rs, input.getType());
				ScriptIntrinsicBlur blurIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				blurIntrinsic.setRadius(blur);
				blurIntrinsic.setInput(input);
				blurIntrinsic.forEach(output);
				// Copies the result back into the same bitmap, so callers see the blurred pixels
				// without getting a new object.
				output.copyTo(bitmap);
			} catch (RSRuntimeException e) {
				Log.e("TattooLoadTask", "Blur failed", e);
				return false;
			} finally {
				// The RenderScript context is always destroyed, and any error from destroy is
				// ignored so it can't hide the result.
				try {
					if (rs != null) {
						rs.destroy();
					}
				} catch (Throwable e) {}
			}

			return true;
		}

		return false;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The asset is attached as data whether or not decoding succeeded. The outcome travels
		// through taskResult, so null is returned.
		boolean result = decodeBitmap(context, tattoo, false, true);
		taskResult = new TaskResult(true, result, result ? null : "Error while decoding bitmap");
		taskResult.setData(tattoo);
		return null;
	}

}
