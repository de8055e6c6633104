/*
 * A grid cell that draws its main bitmap through ImageView, then lock and new-label overlays
 * placed from the image's on-screen rectangle, then an optional black caption. The caption is
 * centred and scaled to fit a band in the lower part of the canvas. setImages supplies all
 * content, and onDraw draws nothing while the main bitmap is null or recycled.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridPictureImageView extends ImageView {
    private Bitmap mainBitmap;
    private Bitmap lockBitmap;
    private Bitmap newLabelBitmap;
    private String label;

    private Paint textPaint;
    private Rect textBounds;
    private Rect labelRect;

    private RectF imageRect = new RectF();

    /**
     * When a transform is null, its overlay is stretched over the whole image rectangle.
     */
    private RectTransform lockSizeObtainer;
    private RectTransform newLabelSizeObtainer;

    public GridPictureImageView(Context context) {
        super(context);
    }

    public GridPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPictureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLockSizeObtainer(RectTransform lockSizeObtainer) {
        this.lockSizeObtainer = lockSizeObtainer;
    }

    public void setNewLabelSizeObtainer(RectTransform newLabelSizeObtainer) {
        this.newLabelSizeObtainer = newLabelSizeObtainer;
    }

    public Bitmap getBitmap() {
        return mainBitmap;
    }

    public final void setImages(Bitmap mainBitmap, Bitmap lockBitmap, Bitmap newLabelBitmap, String label) {
        this.mainBitmap = mainBitmap;
        this.lockBitmap = lockBitmap;
        this.newLabelBitmap = newLabelBitmap;
        this.label = label;

        // The same bitmap goes to ImageView, so getImageMatrix in onDraw describes how this bitmap
        // is placed.
        super.setImageBitmap(mainBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning before super.onDraw avoids drawing a recycled bitmap at all.
        if (mainBitmap == null || mainBitmap.isRecycled()) {
            return;
        }

        super.onDraw(canvas);

        imageRect.set(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
        // The image matrix maps bitmap bounds into view coordinates. A 100x50 bitmap under
        // fitCenter in a 200x200 view gives (0, 50, 200, 150).
        getImageMatrix().mapRect(imageRect);
        
        drawOverlay(canvas, lockBitmap, lockSizeObtainer);
        // The new-label overlay is drawn after the lock, so it lies on top where they overlap.
        drawOverlay(canvas, newLabelBitmap, newLabelSizeObtainer);

        if (label != null && label.length() > 0) {
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(Color.BLACK);
            }
            // The size is reset to 20 before measuring, so each draw scales from the same base
            // instead of compounding the previous scale.
            textPaint.setTextSize(20.0f);
            if (textBounds == null) {
                textBounds = new Rect();
            }
            textPaint.getTextBounds(label, 0, label.length(), textBounds);

            if (labelRect == null) {
                labelRect = new Rect();
            }
            // The band spans 10% to 90% of the canvas width and 65% to 85% of its height.
            labelRect.set((int) (canvas.getWidth() * 0.1f), (int) (canvas.getHeight() * 0.65f),
                          (int) (canvas.getWidth() * 0.9f), (int) (canvas.getHeight() * 0.85f));

            // If the band is 160x40 and the text at size 20 measures 80x15, scale is min(2, 2.67)
            // = 2, giving size 40 so the text fits both ways.
            float scale = Math.min(labelRect.width() / (float) textBounds.width(), labelRect.height() / (float) textBounds.height());
            textPaint.setTextSize(20.0f * scale);
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            int textX = labelRect.centerX();
            // The baseline is the band's centre plus half the measured text height, minus the
            // descent.
            int textY = (int) ((labelRect.centerY() - textPaint.descent()) + textBounds.height() / 2);
            canvas.drawText(label, textX, textY, textPaint);
        }
    }

    private boolean drawOverlay(Canvas canvas, Bitmap overlayBitmap, RectTransform transform) {
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            // The transform gets the image rectangle and the canvas size, and the overlay is
            // stretched to the rectangle it returns. Returns whether anything was drawn.
            canvas.drawBitmap(overlayBitmap, null, transform != null ? transform.transform(imageRect, canvas.getWidth(), canvas.getHeight()) : imageRect, null);
            return true;
        }

        return false;
    }
}
