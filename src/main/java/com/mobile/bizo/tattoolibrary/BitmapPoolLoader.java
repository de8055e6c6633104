/*
 * Decodes image files into a bitmap the caller supplies instead of allocating one. decodeBitmap
 * opens the file through a ContentUriStreamObtainer and has BitmapHelper fill the reused bitmap,
 * along with the scratch bitmap given at construction. putCached is empty, so this loader keeps
 * nothing it decodes.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.bizo.common.BitmapHelper;

import java.io.File;
import java.io.IOException;

public final class BitmapPoolLoader extends BitmapLoader
{
   private Bitmap scratch;

   public BitmapPoolLoader(Context context, Bitmap scratch)
   {
      super(context, 1);
      this.scratch = scratch;
   }

   @Override
   protected final Bitmap decodeBitmap(File file, Object reUsedBitmap) throws IOException
   {
      return decodeBitmap(new ContentUriStreamObtainer(this, file),  reUsedBitmap);
   }

   private Bitmap decodeBitmap(BitmapHelper.BitmapStreamObtainer obtainer, Object reUsedBitmap) throws IOException {
      Bitmap dst = (Bitmap)reUsedBitmap;

      try {
         BitmapHelper.loadBitmap(obtainer, dst, this.scratch);
         return dst;
      } catch (Exception e) {
         // Every exception, checked or runtime, is wrapped in an IOException, the only checked
         // type the method declares.
         throw new IOException("BitmapPoolAsyncLoader.getBitmap has failed", e);
      }
   }

   @Override
   protected final void putCached(Object reUsedBitmap, Bitmap ignore) {
   }
}
