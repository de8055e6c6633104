/*
 * ImageView that replaces the normal drawing with a center-crop of either its BitmapDrawable's
 * bitmap or a fallback bitmap set by the caller.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * ImageView that when there is no image set draws default thumbnail.
 */
public class UsersContentThumbImageView extends ImageView {
  private Bitmap defaultThumbBitmap;
  private Rect srcRect = new Rect();
  private RectF dstRect = new RectF();

  public UsersContentThumbImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public UsersContentThumbImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UsersContentThumbImageView(Context context) {
    super(context);
  }

  public void setDefaultThumbBitmap(Bitmap defaultThumbBitmap) {
    this.defaultThumbBitmap = defaultThumbBitmap;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // A drawable that is not a BitmapDrawable, or one with a null bitmap, falls back to the
    // default thumb.
    Bitmap bitmapToDraw = defaultThumbBitmap;

    Drawable drawable = getDrawable();
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      if (bitmap != null) {
        bitmapToDraw = bitmap;
      }
    }

    try {
      // draws the drawable's bitmap, or the default thumb bitmap when no drawable is set,
      // center-cropped to the view's size
      int width = getWidth();
      int height = getHeight();

      // Nothing is drawn before layout gives the view a size, or when neither bitmap exists,
      // because onDraw never calls the superclass.
      if (bitmapToDraw != null && width > 0 && height > 0) {
        int bitmapWidth = bitmapToDraw.getWidth();
        int bitmapHeight = bitmapToDraw.getHeight();

        // Takes the smaller bitmap-to-view ratio so the source rect fills the view without
        // stretching. For a 400x300 bitmap in a 200x200 view, scale = min(2, 1.5) = 1.5, giving a
        // 300x300 source at left 50, top 0.
        float scale = Math.min(bitmapWidth / (float) width, bitmapHeight / (float) height);

        int srcW = (int) (width * scale);
        int srcH = (int) (height * scale);

        int srcL = (bitmapWidth - srcW) / 2;
        int srcT = (bitmapHeight - srcH) / 2;

        srcRect.set(srcL, srcT, srcL + srcW, srcT + srcH);
        dstRect.set(0, 0, width, height);

        canvas.drawBitmap(bitmapToDraw, srcRect, dstRect, null);
      }

    } catch (Exception e) {
      Log.e("UsersContentThumbImageView", "Exception while drawing view: " + e.getMessage());
    }
  }
}
