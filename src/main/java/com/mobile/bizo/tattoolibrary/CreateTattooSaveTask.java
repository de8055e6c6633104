/*
 * Background task that cuts the selected area out of the base bitmap, keeps only the pixels the
 * mask covers and writes the result as a PNG file. The crop bitmap comes from obtainBitmap, which
 * on Android 4.4+ can reuse a caller-supplied bitmap by shrinking the crop to fit its memory.
 * doInBackground stores the saved File, or null with an error message, in the TaskResult. The
 * reusable bitmap stays owned by the caller and is not recycled here.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.io.IOException;

public final class CreateTattooSaveTask extends BaseAsyncTask {
    private TattooSelection tattooData;
    private Bitmap reusableBitmap;

    public CreateTattooSaveTask(Context context, TattooSelection selection) {
        super(context, context.getString(R.string.save_wait));
        this.tattooData = selection;
    }

    public final void setReusableBitmap(Bitmap bitmap) {
        reusableBitmap = bitmap;
    }

    private File saveTattoo(TattooSelection data) {
        Bitmap crop = null;

        int w = data.base.getWidth();
        int h = data.base.getHeight();

        // The area is in 0..1 fractions: base 1000x800 with area (0.1,0.25,0.6,0.75) gives
        // Rect(100,200,600,600).
        Rect selected = new Rect(
                (int)(data.area.left * w),
                (int)(data.area.top * h),
                (int)(data.area.right * w),
                (int)(data.area.bottom * h)
        );

        crop = obtainBitmap(selected);

        // The crop may be smaller than the selected rect, so both draws scale the source region
        // into it.
        Rect dest = new Rect(0, 0, crop.getWidth(), crop.getHeight());

        Canvas canvas = new Canvas(crop);
        canvas.drawBitmap(data.base, selected, dest, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the already drawn base pixels only where the mask has alpha, scaled by that
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(data.mask, selected, dest, paint);

        File output = PicturesManager.createCustomTattooFile(context);

        try {
            SaveImageTask.compressToFile(context, crop, output, Bitmap.CompressFormat.PNG, false);
        }
        catch (IOException e) {
            Log.e("CreateTattooSaveTask", "Failed to save tattoo", e);

            // Removes any partial file; the null output marks failure for doInBackground.
            output.delete();

            output = null;
        }

        try {
            canvas.setBitmap(null);
        }
        catch (Throwable ignored) {
            // detaching the bitmap may fail; ignore it
        }

        // The reusable bitmap belongs to the caller, so only a freshly created crop is recycled.
        if (crop != reusableBitmap)
            crop.recycle();

        return output;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Bitmap obtainBitmap(Rect area) {
        Bitmap bitmap = null;

        //on kitkat+ use reconfigure
        if (reusableBitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int neededSize = (int)(area.width() * 1.0f * area.height());
            // ARGB_8888 uses 4 bytes per pixel, so this is the pixel capacity of the reusable
            // bitmap.
            int availableSize =  reusableBitmap.getAllocationByteCount() / 4;
            float mult = Math.min((float)availableSize / neededSize, 1.0f);
            // Scaling both sides by the square root keeps the aspect ratio and fits the area:
            // 500x400 = 200000 pixels needed with room for 100000 gives mult 0.5 and a 353x282
            // bitmap.
            double sqrtMult = Math.sqrt(mult);
            try {
                reusableBitmap.reconfigure((int)(area.width() * sqrtMult), (int)(area.height()* sqrtMult), Bitmap.Config.ARGB_8888);
                bitmap = reusableBitmap;
            }
            catch (IllegalArgumentException e) {
                // reconfigure rejects a size the bitmap cannot hold; a new bitmap is created below
                // instead.
                bitmap = null;
                Log.e("CreateTattooSaveTask", "Failed to use save bitmap", e);
            }
        }

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        File saved = saveTattoo(tattooData);

        boolean success = saved != null;

        taskResult = new TaskResult(true, success, success ? null : "Error while saving tattoo");
        taskResult.setData(saved);

        return null;
    }
}
