/*
 * Background task that turns a source URI into a decoded, oriented, mutable bitmap sized to fit
 * the heap. loadImage drives the path: resolveUri first downloads http or https sources, and
 * decodeSampled estimates free heap to pick a scale and sample size. rotateBitmap then applies the
 * EXIF orientation, the optional extra rotation and the optional target size, and copyToFile
 * copies the source when a copy file is set. The setters take effect only if called before the
 * task runs, since loadImage reads rotation, size, downloadDir and copyFile. The outcome is left
 * in taskResult, wrapping an ImageLoadResult.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadImageTask extends BaseAsyncTask {
	/**
	 * Extra rotation applied after the EXIF correction; null adds none.
	 */
	protected RotationAngle rotation;

	/**
	 * When true, the result also carries a BitmapPair built from the final bitmap.
	 */
	protected boolean useTransform;
	/**
	 * Destination for a byte copy of the source; null skips the copy.
	 */
	protected File copyFile;
	/**
	 * Null falls back to the public Downloads directory.
	 */
	private File downloadDir;
	protected Uri sourceUri;
	/**
	 * Exact output width and height; null keeps the natural size after transformation.
	 */
	protected Point size;

	public LoadImageTask(Uri sourceUri, Context context, boolean useTransform) {
		super(context, context.getString(R.string.loading_wait));
		this.sourceUri = sourceUri;
		this.useTransform = useTransform;
	}

	public final void setSize(int width, int height) {
		this.size = new Point(width, height);
	}

	public final void setRotation(RotationAngle rotation) {
		this.rotation = rotation;
	}

	public final void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}

	public final void setCopyFile(File copyFile) {
		this.copyFile = copyFile;
	}

	private InputStream openStream(Uri uri) throws FileNotFoundException {
		return openContentStream(context, uri);
	}

	/**
	 * A SecurityException is logged and becomes null, so callers must check for null as well as
	 * for FileNotFoundException.
	 */
	protected static InputStream openContentStream(Context context, Uri uri) throws FileNotFoundException {
		try {
			return context.getContentResolver().openInputStream(uri);
		} catch (SecurityException e) {
			Log.w("LoadImageTask", "No permission to read " + uri, e);
		}
		return null;
	}

	/**
	 * Decodes in two passes, bounds first and then pixels. The stream is reopened between them
	 * because the bounds pass consumes it. Returns null if the stream cannot be opened or if the
	 * bounds are not positive.
	 */
	private Bitmap decodeSampled(Uri uri) {

		long maxPixelsNumber = 0;
		InputStream is = null;
		try {
			is = openStream(uri);
		} catch (FileNotFoundException e) {
		}

		if (is == null) {
			return null;
		}

		try {
			// decode image size
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);

			if (options.outWidth > 0 && options.outHeight > 0) {
				try {
					is.close();
					is = openStream(uri);
				} catch (IOException e1) {
				}
				if (is == null) {
					return null;
				}

				// memory already used by the heap
				long heapSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

				// add some 2MB to reserve also for rest of the app 
				heapSize += 2 * 1024 * 1024;

				// reserve 10% of max memory
				long otherFree = Runtime.getRuntime().maxMemory() / 10;

				// but no less than 4MB
				otherFree = Math.max(otherFree, 4 * 1024 * 1024);

				// assume at least 6MB left for the image
				long minMemoryForApp = 6 * 1024 * 1024;

				// determine how much memory (in bytes) there is left for image
				long freeMemorySpace = Math.max(minMemoryForApp, Runtime.getRuntime().maxMemory() - heapSize - otherFree);

				// one pixel will use four bytes (for ARGB_8888 config)
				maxPixelsNumber = freeMemorySpace / 4;
				
				// allow only a sixth of that for the decoded image
				long pixelLimit = (long) (maxPixelsNumber / 6.0);
				
				// count of total number of pixels
				long unscaledPixelsNumber = options.outWidth * options.outHeight;

				// Example: with a maxMemory of 64 MiB and 10 MiB in use, heapSize is 12,582,912,
				// otherFree is 6,710,886, free space is 47,815,066, maxPixelsNumber is 11,953,766
				// and pixelLimit is 1,992,294. A 4000x3000 image then has a ratio of about 6.02,
				// so scaleFactor is about 2.454, and the result is 1629x1222 from a sample size of
				// 2.
				double scaleFactor = 1.0;
				if (unscaledPixelsNumber >= pixelLimit) {
					final double ratio = options.outWidth * 1.0 * options.outHeight / pixelLimit;
					scaleFactor = Math.sqrt(ratio * 1.0);
				}

				// At scale 1.0 the full image is decoded directly. On OutOfMemoryError the scale
				// becomes 2.0 and the stream is reopened, so control falls through to the scaled
				// path below at half the dimensions.
				if (scaleFactor == 1.0) {
					try {
						return BitmapFactory.decodeStream(is);
					} catch (OutOfMemoryError oome) {
						Log.i("LoadImageTask debug", "oom with scale=1.0", oome);
						scaleFactor = 2.0;
						try {
							is.close();
							is = openStream(uri);
						} catch (IOException e1) {
						}
						if (is == null) {
							return null;
						}
					}
				}

				// Pixels are decoded from here on, so the bounds-only flag must be cleared.
				options.inJustDecodeBounds = false;

				int outWidth = (int) (options.outWidth / scaleFactor);
				int outHeight = (int) (options.outHeight / scaleFactor);
				// With the fallback scale of 2.0 this is 1, so the next decode is again full size,
				// and a further OutOfMemoryError goes to decodeWithRetry.
				int sampleSize = computeSampleSize(scaleFactor);

				Log.i("LoadImageTask debug", "maxPixelsNumber=" + maxPixelsNumber + ", scale=" + 
						scaleFactor + ", outWidth=" + options.outWidth + ", outHeight=" + options.outHeight);
				Log.i("LoadImageTask debug", "dstWidth=" + outWidth + ", dstHeight=" + outHeight
						+ ", prescale=" + sampleSize);
				Log.i("LoadImageTask debug", "maxMemory=" + Runtime.getRuntime().maxMemory()
						+ ", totalMemory=" + Runtime.getRuntime().totalMemory() + ", freeMemory="
						+ Runtime.getRuntime().freeMemory());

				Bitmap result = null;
				Bitmap prescaled = null;
				// The power-of-two sample size shrinks the decode cheaply, then createScaledBitmap
				// reaches the exact fractional size.
				try {
					try {
						options.inSampleSize = sampleSize;

						prescaled = BitmapFactory.decodeStream(is, null, options);

						if (prescaled != null) {
							result = Bitmap.createScaledBitmap(prescaled, outWidth, outHeight, false);
						}
					} catch (OutOfMemoryError e1) {
						result = decodeWithRetry(uri, is, options);
					}
				} catch (Throwable t) {
					// free the prescaled bitmap before passing the failure on
					if (prescaled != null) {
						prescaled.recycle();
					}
					throw t;
				}

				// createScaledBitmap can return its input unchanged, so the prescaled bitmap is
				// recycled only when it is a distinct object.
				if (prescaled != null && prescaled != result) {
					prescaled.recycle();
				}

				return result;
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
		}
		return null;
	}

	/**
	 * Each round closes the current stream, opens a fresh one, doubles inSampleSize and tries
	 * again. It stops at the first decode that raises no OutOfMemoryError, which may still return
	 * null, or when the stream cannot be reopened, which gives null.
	 */
	private Bitmap decodeWithRetry(Uri uri, InputStream is, final BitmapFactory.Options options) {
		Bitmap result;

		while (true) {
			try {
				is.close();
				is = openStream(uri);
			} catch (IOException e) {
			}
			result = null;
			if (is == null) {
				break;
			}
			try {
				options.inSampleSize *= 2;
				result = BitmapFactory.decodeStream(is, null, options);
				break;
			} catch (OutOfMemoryError e) {
				continue;
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e1) {
			}
		}
		return result;
	}

	/**
	 * Saves into downloadDir or the public Downloads directory. If dir is not a directory yet,
	 * only its parent is created. The cancel check lets the download see this task's cancellation.
	 * Returns a file URI, or null when the download throws IOException.
	 */
	private Uri download(Uri uri) {

		final File dir;
		if (downloadDir != null) {
			dir = downloadDir;
		} else {
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}
		if (dir.isDirectory()) {
			dir.mkdirs();
		} else {
			File parent = dir.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
		}

		File result;
		try {
			result = FileDownloader.download(uri, dir, new TaskCancelCheck(this));
		} catch (IOException e) {
			Log.e("LoadImageTask", "Bitmap downloading has failed", e);
			return null;
		}

		return Uri.fromFile(result);
	}

	protected final Uri resolveUri(Uri uri) {
		final String scheme = uri.getScheme();
		// Only http and https are downloaded; content, file, other schemes and a missing scheme
		// pass through unchanged.
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			uri = download(uri);
			if (uri == null) {
				return null;
			}
		}
		return uri;
	}



	@Override
	protected Object doInBackground(Object[] params) {
		return loadImage((Void[]) params);
	}

	/**
	 * Always returns null. The outcome is left in taskResult, carrying the loading_error text on
	 * failure.
	 */
	protected Void loadImage(Void... params) {
		// A failed download and a failed decode both end the same way, with the loading_error
		// text.
		final Uri uri = resolveUri(sourceUri);

		if (uri == null) {
			taskResult = createResult(true, false, context.getString(R.string.loading_error), null);
			return null;
		}

		Bitmap result = decodeSampled(uri);
		if (result == null) {
			taskResult = createResult(true, false, context.getString(R.string.loading_error), null);
			return null;
		}

		// Process the loaded bitmap
		result = rotateBitmap(result, uri);

		Log.i("test", "transformed bitmap isMutable=" + result.isMutable());
		
		// An immutable result is swapped for a mutable copy and the original is recycled; a null
		// config falls back to ARGB_8888.
		if (!result.isMutable()) {
			Bitmap mutableCopy = result.copy(result.getConfig() != null ? result.getConfig() : Bitmap.Config.ARGB_8888, true);
			result.recycle();
			result = mutableCopy;
		}
		
		Log.i("test", "loaded bitmap width=" + result.getWidth() + ", height=" + result.getHeight());
		
		// The copy reads the resolved URI, so for web sources it copies the downloaded file.
		boolean fileCopied = copyToFile(uri);

		// transform is null when useTransform is off, and file is null when no copy was made.
		taskResult = createResult(true, true, null,
						new ImageLoadResult(result,
									useTransform ? new BitmapPair(result) : null,
								    fileCopied ? copyFile : null));
		
		return null;
	}

	/**
	 * Stores the payload as the TaskResult's data.
	 */
	protected static TaskResult createResult(boolean processed, boolean success, String errorMsg, Object result) {
		TaskResult r = new TaskResult(true, success, errorMsg);
		r.setData(result);
		return r;
	}

	/**
	 * Builds a matrix from the EXIF orientation tag of the file behind the URI. Normal, undefined
	 * or unknown values leave the identity matrix, as does any failure to resolve the path or read
	 * the tag.
	 */
	protected static Matrix exifMatrix(Context context, Uri uri) {
		final Matrix matrix = new Matrix();
		try {
			context.getContentResolver().notifyChange(uri, null);

			String filePath = FileHelper.getPathFromUri(context, uri);
			// read exif info
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					matrix.postScale(-1f, 1f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180f);
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					matrix.postScale(1f, -1f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90f);
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					matrix.postRotate(90f);
					matrix.postScale(-1f, 1f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270f);
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					matrix.postRotate(270f);
					matrix.postScale(-1f, 1f);
					break;
			}

			Log.i("test", "Exif orientation: " + orientation);
		} catch (Exception e) {
			Log.e("LoadImageTask", "Failed to obtain photo rotation", e);
		}
		return matrix;
	}

	/**
	 * Composes the EXIF correction, the extra rotation and the target-size scale into one matrix,
	 * then draws src through it onto a new bitmap. The matrix rotates about the origin, so the
	 * mapped bounds can have a negative left or top, and the canvas translation by their negatives
	 * moves the image back into view. Example: a 400x300 source with ROTATE_90 maps to left -300,
	 * top 0, right 0, bottom 400, so the output is 300x400 and the canvas shifts right by 300.
	 */
	private Bitmap rotateBitmap(Bitmap src, Uri sourceUri) {
		RectF bounds = new RectF(0, 0, src.getWidth(), src.getHeight());
		Matrix matrix = exifMatrix(context, sourceUri);

		if (rotation != null) {
			matrix.postRotate(rotation.degrees);
		}

		// Scaling after the mapping matches the rotated bounds. For example, rotated bounds of
		// 300x400 with a size of 600x800 get postScale(2, 2).
		if (size != null) {
			// map the bounds to find the transformed size
			matrix.mapRect(bounds);
			// scale so the transformed bounds match the requested size
			matrix.postScale(size.x / bounds.width(), size.y / bounds.height());
		}

		// Bounds are mapped again with the final matrix so the translation below includes the
		// added scale.
		bounds.set(0, 0, src.getWidth(), src.getHeight());
		matrix.mapRect(bounds);

		int outWidth = size != null ? size.x : Math.round(bounds.width());
		int outHeight = size != null ? size.y : Math.round(bounds.height());

		// This bitmap only supplies a canvas of the right size; its pixels are cleared before
		// drawing.
		final Bitmap result;
		if (src.getWidth() == outWidth && src.getHeight() == outHeight) {
			result = src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, true);
		} else {
			result = Bitmap.createScaledBitmap(src, outWidth, outHeight, true);
		}

		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.translate(-bounds.left, -bounds.top);
		canvas.concat(matrix);
		canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new RectF(
				0,
				0,
				src.getWidth(),
				src.getHeight()), null);
		// Detaches the bitmap from the canvas; a NullPointerException from this call is ignored.
		try {
			canvas.setBitmap(null);
		} catch (NullPointerException e) {
		}

		// src is recycled once drawn, so callers must not use it after this returns.
		if (result != src) {
			src.recycle();
		}

		return result;
	}

	/**
	 * Copies the bytes behind uri into copyFile in 10 KiB chunks. It is skipped when no copyFile
	 * is set, or when uri already points at it, because opening the FileOutputStream would
	 * truncate the source being read. Returns true only after a full copy and flush; any error,
	 * including a null input stream, is logged and gives false.
	 */
	protected final boolean copyToFile(Uri uri) {
		if (copyFile != null && !Uri.fromFile(copyFile).equals(uri)) {
			try {
				byte[] buffer = new byte[10240];
				InputStream is = null;
				OutputStream os = null;
				try {
					is = context.getContentResolver().openInputStream(uri);
					os = new FileOutputStream(copyFile);

					int count;

					while (true) {
						count = is.read(buffer);
						if (count > 0) {
							os.write(buffer, 0, count);
						} else {
							break;
						}
					}

					os.flush();
					return true;
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
					try {
						os.close();
					} catch (Exception e) {
					}
				}
			} catch (Throwable e) {
				Log.e("test", "failed to create photoCopy", e);
			}
		}
		return false;
	}

	/**
	 * Returns the largest power of two below the given scale, at least 1.
	 */
	private static int computeSampleSize(double scale) {
		// Example: a scale of 2.454 gives 2, 5.0 gives 4 and 4.0 gives 2.
		int prescale = 1;

		while ((prescale * 2) < scale) {
			prescale = prescale << 1;
		}

		return prescale;
	}

}
