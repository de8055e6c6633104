package com.mobile.bizo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A TextFitTextView used as a button that draws a bitmap behind its text. The bitmap's area and the text's
 * paddings are given as fractions of the view's size.
 */
public class TextFitButton extends TextFitTextView {
	private Bitmap bitmap;
	private RectF relRect;
	private Matrix.ScaleToFit scaleToFit;
	private RelPadding relPadding;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public TextFitButton(Context context) {
		super(context);
	}

	public TextFitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextFitButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param relRect margins of the bitmap's area: left, top, right and bottom as fractions of the size
	 */
	public void setBitmap(Bitmap bitmap, RectF relRect, Matrix.ScaleToFit scaleToFit) {
		this.bitmap = bitmap;
		this.relRect = relRect;
		this.scaleToFit = scaleToFit;
		invalidate();
	}

	public void releaseBitmap(boolean recycle) {
		if (recycle && bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		invalidate();
	}

	public void setRelPadding(RelPadding relPadding) {
		this.relPadding = relPadding;
		applyRelPadding(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyRelPadding(w, h);
	}

	private void applyRelPadding(int w, int h) {
		if (relPadding != null && w > 0 && h > 0) {
			setPadding((int) (w * relPadding.left), (int) (h * relPadding.top), (int) (w * relPadding.right),
					(int) (h * relPadding.bottom));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			int w = getWidth(), h = getHeight();
			RectF dst = new RectF(w * relRect.left, h * relRect.top, w * (1 - relRect.right), h * (1 - relRect.bottom));
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, scaleToFit);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		super.onDraw(canvas);
	}
}
