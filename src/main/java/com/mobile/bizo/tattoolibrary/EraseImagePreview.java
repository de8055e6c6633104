/*
 * Shows an image with an optional CanvasDrawer callback drawn over it, then a white border around
 * the whole view. Every constructor runs initPaint, so the border paint exists before the first
 * draw.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class EraseImagePreview extends ImageView {

    private Paint strokePaint;
    private CanvasDrawer drawCallback;

    public EraseImagePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public EraseImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EraseImagePreview(Context context) {
        super(context);
        initPaint();
    }

    @SuppressLint("NewApi")
	private void initPaint() {
    	// On API 11 and later the view is set to a software layer, so the callback's drawing goes
    	// through the software renderer instead of hardware acceleration.
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
    	}
    	
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Converts 6dp to pixels and truncates, so density 2.0 gives 12 px. The stroke is centred
        // on the view's edges, so about half of it falls outside the view and is clipped.
        strokePaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
    }

    public CanvasDrawer getDrawCallback() {
        return drawCallback;
    }

    public void setDrawCallback(CanvasDrawer drawCallback) {
        this.drawCallback = drawCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawCallback != null) {
            // The callback draws after the image and before the border, so the border stays on top
            // of anything it paints.
            drawCallback.draw(canvas);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
    }
    
    
}
