/*
 * Shows a standard SeekBar upright with its minimum at the bottom. It swaps width and height for
 * the base class's measuring and sizing, and rotates the canvas before the base class draws. Touch
 * position is turned into progress here, and start and stop tracking callbacks are sent to the
 * listener this class keeps.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    /**
     * True between startTracking and stopTracking, so each start callback is matched by one stop.
     */
    private boolean tracking;
    private Drawable thumbDrawable;
    private OnSeekBarChangeListener seekListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        this.seekListener = listener;
    }

    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumbDrawable = thumb;
    }

    public Drawable getThumbDrawable() {
        return this.thumbDrawable;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the dimensions swapped so the base class lays out a horizontal bar along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured the bar lying flat, so its result is transposed back.
        this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
    }

    protected void onDraw(Canvas canvas) {
        // The thumb is made as tall as the view is wide and keeps its aspect ratio: a 20x40 thumb
        // in a 60 px wide view becomes 30x60, centered where it was.
        this.resize(this.getWidth());
        if(this.getProgressDrawable() != null && this.getWidth() > 0) {
            int yCenter = this.getProgressDrawable().getBounds().centerY();
            // The bar's thickness becomes half the view width around its current center: a 60 px
            // width gives 15 px on each side.
            int thickDiv2 = (int) (this.getWidth() * 0.5F) / 2;
            this.getProgressDrawable().setBounds(
                    this.getProgressDrawable().getBounds().left, yCenter - thickDiv2,
                    this.getProgressDrawable().getBounds().right, yCenter + thickDiv2);
        }

        canvas.rotate(-90.0F);
        // Rotating by -90 degrees and then shifting by the height maps the horizontal drawing onto
        // the view with the bar's start at the bottom.
        canvas.translate((float) (-this.getHeight()), 0.0F);
        super.onDraw(canvas);
    }

    private void resize(int width) {
        if(this.thumbDrawable != null && width > 0) {
            int srcWidth = (int) ((float) this.thumbDrawable.getIntrinsicWidth() * 1.0F * (float) width / (float) this.thumbDrawable.getIntrinsicHeight());
            int thumbX = this.thumbDrawable.getBounds().centerX();
            int halfWidth = srcWidth / 2;
            this.thumbDrawable.setBounds(thumbX - halfWidth, 0, thumbX + halfWidth, width + 0);
        }
    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs the size handling again, with swapped dimensions, after the value changes.
        this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(!this.isEnabled()) {
            return false;
        } else {
            // The top of the view maps to max and the bottom to 0: with max 100 and height 400, y
            // = 100 gives 75. Positions outside the view are left to the base setProgress to
            // limit.
            int progress = this.getMax() - (int) ((float) this.getMax() * event.getY() / (float) this.getHeight());
            // Unmasked pointer actions match no case.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.startTracking();
                    this.setProgress(progress);
                    break;
                case MotionEvent.ACTION_UP:
                    if(this.tracking) {
                        this.setProgress(progress);
                        this.stopTracking();
                    } else {
                        this.startTracking();
                        this.setProgress(progress);
                        this.stopTracking();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(!this.tracking) {
                        this.startTracking();
                    }

                    this.setProgress(progress);
                    break;
                // Cancel ends tracking without changing the progress.
                case MotionEvent.ACTION_CANCEL:
                    if(this.tracking) {
                        this.stopTracking();
                    }
            }

            return true;
        }
    }

    private void startTracking() {
        this.tracking = true;
        if(this.seekListener != null) {
            this.seekListener.onStartTrackingTouch(this);
        }

    }

    private void stopTracking() {
        this.tracking = false;
        if(this.seekListener != null) {
            this.seekListener.onStopTrackingTouch(this);
        }

    }

    public final boolean isTracking() {
        return this.tracking;
    }
}
