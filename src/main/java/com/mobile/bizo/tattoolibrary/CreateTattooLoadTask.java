/*
 * Background task that decodes an image from a content Uri, downsampled to a fixed pixel budget,
 * and pairs it with a blank ARGB_8888 mask of the same size. loadInBackground stores a TaskResult
 * whose data is a TattooLoadResult; a missing file or failed decode gives a failed result with an
 * error message instead of an exception. loadBitmap decodes twice: once for bounds only, then for
 * pixels at the computed sample size.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CreateTattooLoadTask extends BaseAsyncTask {

	protected Uri imageUri;
	private long maxPixels;

	@Override
	protected Object doInBackground(Object[] params) {
		return loadInBackground((Void[]) params);
	}

	public CreateTattooLoadTask(Context context, Uri imageUri) {
		this(context, imageUri, 691200L);
	}

	private CreateTattooLoadTask(Context context, Uri imageUri, long maxPixels) {
		super(context, context.getString(R.string.loading_wait));
		this.imageUri = imageUri;
		this.maxPixels = 691200L;
	}

	protected Void loadInBackground(Void... args) {
		Bitmap bitmap = null;
		Bitmap mask = null;

		try {
			bitmap = loadBitmap();

			if (bitmap != null) {
				// The mask starts fully transparent and matches the decoded size, not the original
				// image size.
				mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}
		} catch (FileNotFoundException e) {
			Log.e("CreateTattooLoadTask", "loading failed", e);
		}

		boolean success = bitmap != null;

		// The first TaskResult flag is always true here; success depends only on whether a bitmap
		// was decoded.
		taskResult = new TaskResult(true, success, success ? null : "Error while decoding bitmap");
		taskResult.setData(new TattooLoadResult(bitmap, mask, imageUri, true));

		return null;
	}

	@SuppressLint("NewApi")
	private Bitmap loadBitmap() throws FileNotFoundException {
		Bitmap image = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Stops density scaling so the decoded size follows only inSampleSize.
		options.inScaled = false;

		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(imageUri);
		// Bounds-only pass fills outWidth and outHeight without allocating pixels; the stream is
		// consumed, so it is reopened for the second pass.
		BitmapFactory.decodeStream(in, null, options);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		options.inJustDecodeBounds = false;

		// The sample size comes from the source dimensions and maxPixels.
		options.inSampleSize = BitmapHelper.getMaxSizeSampleSize(options.outWidth, options.outHeight, maxPixels);

		in = context.getContentResolver().openInputStream(imageUri);
		image = BitmapFactory.decodeStream(in, null, options);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		// bring a bitmap without a known config to ARGB_8888
		if (image != null && image.getConfig() == null) {
			Log.i("CreateTattooLoadTask", "bitmap config null");
			boolean reconfig = false;
			// reconfigure needs API 19; if it is unavailable or throws, the code falls back to
			// copying.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					image.reconfigure(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
					reconfig = true;
				} catch (Throwable ex) {
					Log.i("CreateTattooLoadTask", "bitmap reconfigure failed");
				}
			} else {
				Log.i("CreateTattooLoadTask", "bitmap reconfigure not available");
			}

			if (!reconfig) {
				// The ARGB_8888 copy replaces the original, which is recycled to free its memory
				// at once.
				Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, false);
				image.recycle();
				image = copy;
			}
		}

		return image;
	}
}
