/*
 * Fills the view with a centre-cropped thumbnail bitmap, then runs ImageView's normal drawing on
 * top of it. Any exception while drawing is logged and swallowed.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GalleryImageView extends ImageView
{
    private Bitmap thumbBitmap;
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    
    public GalleryImageView(Context context) {
        super(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
        invalidate();
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        try
        {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
    
            // Until the view is laid out, or when there is no thumbnail, only the normal ImageView
            // drawing happens.
            if (thumbBitmap != null && viewWidth > 0 && viewHeight > 0)
            {
                int bmWidth = thumbBitmap.getWidth();
                int bmHeight = thumbBitmap.getHeight();
    
                float widthRatio = bmWidth / (float) viewWidth;
                float heightRatio = bmHeight / (float) viewHeight;
    
                // The smaller ratio crops the bitmap to the view's aspect ratio instead of
                // stretching it. A 200x100 bitmap in a 100x100 view gives ratios 2 and 1, so scale
                // 1 and a 100x100 source at x=50, y=0, which is the middle square.
                float scale = Math.min(widthRatio, heightRatio);
    
                int bmScaledWidth = (int) (scale * viewWidth);
                int bmScaledHeight = (int) (scale * viewHeight);
    
                int bmX = (bmWidth - bmScaledWidth) / 2;
                int bmY = (bmHeight - bmScaledHeight) / 2;
                srcRect.set(bmX, bmY, bmScaledWidth + bmX, bmScaledHeight + bmY);
                dstRect.set(0, 0, viewWidth, viewHeight);
    
                canvas.drawBitmap(thumbBitmap, srcRect, dstRect, null);
            }
    
            // super.draw runs after the thumbnail, so the ImageView's background and drawable
            // cover it.
            super.draw(canvas);
        }
        catch(Exception e)
        {
            // The exception is only logged, so that frame may be partly drawn.
            Log.e("GalleryImageView", "Exception while drawing view: " + e.getMessage());
        }
    }
}
