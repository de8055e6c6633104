/*
 * Saves the edited photo as a JPEG on a background thread. The untouched pixels are first backed
 * up into a matching bitmap. Effects and an optional text overlay are then rendered into the
 * original bitmap in place, a scaled thumbnail is made, and the file goes to the first storage
 * location that accepts it. Once the backup exists it is rotated back into the original bitmap
 * whether or not saving succeeded, and the outcome is reported through taskResult.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class SaveImageTask extends BaseAsyncTask {
    private BitmapInfo bitmapInfo;
    private List effects;
    private BitmapPair bitmapPair;
    private EffectFilter effectFilter;
    private Point maxSize;
    private TextOverlay textOverlay;

    /**
     * Runs the whole save on the worker thread. It always returns null; the outcome is left in
     * taskResult.
     */
    protected final Object doInBackground(Object[] input) {
        return this.saveImage();
    }

    public SaveImageTask(Context context, BitmapInfo bitmapInfo, List effects, BitmapPair bitmapPair, EffectFilter effectFilter, Point maxSize) {
        super(context, context.getString(R.string.save_wait));
        this.bitmapInfo = bitmapInfo;
        this.effects = effects;
        this.bitmapPair = bitmapPair;
        this.effectFilter = effectFilter;
        this.maxSize = maxSize;
    }

    public final void setTextOverlay(TextOverlay textOverlay) {
        this.textOverlay = textOverlay;
    }

    /**
     * Writes bitmap to outFile at quality 100; when readable is set, the file is also made
     * readable by everyone and announced for media scanning. Errors from opening or compressing
     * reach the caller; an error while closing is swallowed.
     */
    public static void compressToFile(Context context, Bitmap bitmap, File outFile, Bitmap.CompressFormat compressFormat, boolean readable) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(compressFormat, 100, out);
            out.flush();
            if(readable) {
                outFile.setReadable(true, false);
                // Let the media scanner pick up the new file
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(outFile.getAbsoluteFile()));
                context.sendBroadcast(intent);
            }
        } finally {
            try {
                // If the stream never opened, out is null and the exception thrown here is
                // swallowed too, so the original IOException still propagates.
                out.close();
            } catch(Throwable ignore) {
            }

        }

    }

    private Void saveImage() {
        Bitmap bitmap = this.bitmapInfo.getBitmap();
        // The backup's height and width are swapped because it will hold the image turned by 90
        // degrees.
        Bitmap bitmapCopy = this.bitmapPair.findMatching(bitmap.getHeight(), bitmap.getWidth(), bitmap);
        boolean copyRotated = false;
        Bitmap displayThumb = null;

        try {
            this.progressMessage = this.context.getString(R.string.save_wait);
            // Triggers onProgressUpdate, which shows progressMessage as the dialog message.
            this.publishProgress(new Void[]{null});
            RotateBitmapTask.rotateBitmap(bitmap, bitmapCopy, RotateBitmapTask.RotationAngle.ANGLE_90);
            // Set only after the backup is filled, so the finally block never restores from a
            // bitmap that holds no copy.
            copyRotated = true;
            // Source and destination are the same bitmap, so the edits land directly on the
            // caller's pixels; the backup made above is what lets them be undone.
            EffectView.renderToBitmap(bitmap, bitmap, this.bitmapInfo.getMatrix(),
                    this.effects, this.effectFilter, this.textOverlay);
            displayThumb = this.createThumb(bitmap);
            this.taskResult = this.saveToStorage(bitmap, Bitmap.CompressFormat.JPEG, displayThumb);
            // A null result means every storage location failed; throwing sends this case through
            // the same error handling as any other failure.
            if(this.taskResult == null) {
                throw new Exception("Image could not be saved anywhere");
            }
        } catch (Throwable e) {
            Log.e("SaveImageTask", "Exception while saving", e);
            if(displayThumb != null) {
                displayThumb.recycle();
            }

            ((TattooLibraryApp) this.context.getApplicationContext()).getLogger().log(e);
            // The cause travels in the result data, wrapped in a SaveException.
            TaskResult errorResult = new TaskResult(true, false, this.context.getString(R.string.save_error));
            errorResult.setData(new SaveException(e));
            this.taskResult = errorResult;
        } finally {
            // Restore the original orientation from the rotated copy
            if(copyRotated) {
                // Rotating 270 degrees after 90 makes a full turn, so the original pixels return
                // to bitmap in their original orientation, after success and failure alike.
                RotateBitmapTask.rotateBitmap(bitmapCopy, bitmap, RotateBitmapTask.RotationAngle.ANGLE_270);
            }

        }

        return null;
    }

    private TaskResult saveToStorage(Bitmap bitmap, Bitmap.CompressFormat format, Bitmap thumb) {
        String ext = format == Bitmap.CompressFormat.PNG?".png":".jpg";
        // The order is external storage, then the pictures location, then internal storage; a
        // location given as null is skipped.
        File[] locations = new File[]{UsageManager.getExternalFile(this.context, ext), UsageManager.getPicturesFile(this.context, ext), UsageManager.getInternalFile(this.context, ext)};

        // Try each location in turn until one can be written
        for(int i = 0; i < locations.length; ++i) {
            File outFile = locations[i];
            if(outFile != null) {
                try {
                    compressToFile(this.context, bitmap, outFile, format, true);
                    SaveImageResult saveResult = new SaveImageResult(this, outFile, thumb);
                    TaskResult taskResult = new TaskResult(true, true, null);
                    taskResult.setData(saveResult);
                    return taskResult;
                } catch (IOException ignore) {
                    // A partly written file is removed before the next location is tried.
                    outFile.delete();
                }
            }
        }

        return null;
    }

    /**
     * Scales src down to fit inside maxSize while keeping its aspect ratio; images already within
     * bounds keep their size. Returns null if scaling or copying throws.
     */
    private Bitmap createThumb(Bitmap src) {
        Bitmap bitmap = null;

        try {
            Point destSize = new Point(src.getWidth(), src.getHeight());
            if(destSize.x > this.maxSize.x || destSize.y > this.maxSize.y) {
                float widthRatio = (float)destSize.x * 1.0F / (float)this.maxSize.x;
                float heightRatio = (float)destSize.y * 1.0F / (float)this.maxSize.y;
                // The larger ratio decides, so both sides fit: for 4000x3000 into 1000x1000 the
                // ratios are 4 and 3, which gives a 1000x750 thumb.
                float downRatio = Math.max(widthRatio, heightRatio);
                destSize.set((int)((float)destSize.x / downRatio), (int)((float)destSize.y / downRatio));
            }

            bitmap = Bitmap.createScaledBitmap(src, destSize.x, destSize.y, false);
            // createScaledBitmap can hand back src itself when no resize is needed; the copy keeps
            // the thumb separate, so recycling the thumb never recycles the bitmap being saved.
            if(bitmap == src) {
                bitmap = src.copy(src.getConfig(), false);
            }
        } catch (Exception e) {
            Log.e("SaveImageTask", "Exception while creating thumb", e);
            bitmap = null;
        }

        return bitmap;
    }

    protected final void onProgressUpdate(Object[] values) {
        // The listener may be absent, in which case progress updates are dropped.
        if(this.listener != null) {
            this.listener.onProgress(this.progressMessage);
        }

    }

    /** Carries the cause of a failed save as the result data. */
    final class SaveException extends Exception {
        SaveException(Throwable cause) {
            super(cause);
        }
    }
}
