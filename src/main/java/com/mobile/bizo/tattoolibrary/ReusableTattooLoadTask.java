/*
 * Loads an image into two bitmaps the caller supplies instead of allocating new ones, and falls
 * back to the superclass's normal load when that fails. loadInBackground first checks that the
 * image is readable. BitmapHelper then fills the source and target bitmaps, and the target is
 * reshaped to match the source. On success, taskResult carries a TattooLoadResult that holds both
 * bitmaps.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;

import org.acra.ACRA;

public final class ReusableTattooLoadTask extends CreateTattooLoadTask
{
   private Bitmap sourceBitmap;
   private Bitmap targetBitmap;

   @Override
   @TargetApi(19)
   protected final Object doInBackground(Object[] params)
   {
      // Delegates to loadInBackground. The result is delivered through taskResult, not through the
      // return value.
      return loadInBackground((Void[]) params);
   }

   public ReusableTattooLoadTask(Context context, Uri imageUri, Bitmap sourceBitmap, Bitmap targetBitmap)
   {
      super(context, imageUri);
      this.sourceBitmap = sourceBitmap;
      this.targetBitmap = targetBitmap;
   }

   @Override
   @TargetApi(19)
   protected final Void loadInBackground(Void... params)
   {
      // An unreadable image fails at once with a decoding error, and the superclass fallback is
      // not tried.
      if (!ReusableLoadImageTask.isImageReadable(context, imageUri))
      {
         taskResult = new TaskResult(true, false, "Error while decoding bitmap");
         return null;
      }
      try
      {
         BitmapHelper.loadBitmap(context, imageUri, sourceBitmap, targetBitmap);
         // reconfigure needs API 19, which the TargetApi annotations mark. It resizes the target
         // in place to the source's width, height and config, and it throws if the target's
         // allocation is too small, which lands in the catch below.
         targetBitmap.reconfigure(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
      } catch (Exception e)
      {
         ACRA.getErrorReporter().handleSilentException(e);
         Log.e("ReusableCreateTattooLoadTask", "reusableLoading failed", e);
         // Any failure while loading or reconfiguring is reported silently and logged. The
         // superclass load then runs and sets taskResult itself.
         return super.loadInBackground(params);
      }

      taskResult = new TaskResult(true, true, null);
      taskResult.setData(new TattooLoadResult(sourceBitmap, targetBitmap, imageUri, false));

      return null;
   }
}
