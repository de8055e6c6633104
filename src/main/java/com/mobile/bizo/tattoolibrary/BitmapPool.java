/*
 * A pool of same-sized ARGB_8888 bitmaps. Each new item is built by onAllocatePoolItem at the
 * width and height fixed in the constructor, and a positive preallocateCount has the base pool
 * allocate that many up front.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import com.mobile.bizo.common.AllRecyclableGenericPool;

public final class BitmapPool extends AllRecyclableGenericPool
{
   private int width;
   private int height;

   public BitmapPool(final int width, final int height)
   {
      this(width, height, 0);
   }

   public BitmapPool(final int width, final int height, int preallocateCount)
   {
      super(0);
      this.width = width;
      this.height = height;
      if(preallocateCount > 0)
      {
         this.batchAllocatePoolItems(preallocateCount);
      }
   }

   public final int getByteCount() {
      // Four bytes per ARGB_8888 pixel, and the product is taken before the shift, so 100 by 50
      // gives 5000 << 2 = 20000.
      return this.width * this.height << 2;
   }

   @Override
   protected final Object onAllocatePoolItem() {
      return Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
   }
}
