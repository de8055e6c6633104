package com.mobile.bizo.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size shrinks so the text fits the view: at most its maximal size (the size it was
 * created with, or the one given to setMaxSize), no word broken, no more lines than getMaxLines.
 * In a TextFitGroup the group sets the size instead.
 */
public class TextFitTextView extends TextView {
	private float maxSize;
	private boolean fitOnlyHeight;

	public TextFitTextView(Context context) {
		super(context);
		maxSize = getTextSize();
	}

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	public TextFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maxSize = getTextSize();
	}

	/** Maximal text size in sp, as TextView.setTextSize(float) takes it. */
	public void setMaxSize(float size) {
		maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		fit();
	}

	/** When set, only the height of one line is fitted; the width is left to ellipsizing. */
	public void setFitOnlyHeight(boolean fitOnlyHeight) {
		this.fitOnlyHeight = fitOnlyHeight;
		fit();
	}

	float getMaxSize() {
		return maxSize;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fit();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Called by TextView's constructor too, before maxSize is known.
		if (maxSize > 0) {
			fit();
		}
	}

	private void fit() {
		TextFitGroup group = TextFitGroup.getGroup(this);
		if (group != null) {
			group.fit();
		} else {
			applySize(this, fitSize(this, maxSize, fitOnlyHeight));
		}
	}

	static void applySize(TextView view, float size) {
		if (size > 0 && Math.abs(view.getTextSize() - size) >= 0.5f) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * The largest text size in px, at most maxSize, at which the view's text fits its inner area; -1 while the
	 * view has no size yet.
	 */
	static float fitSize(TextView view, float maxSize, boolean onlyHeight) {
		int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
		if (width <= 0 || height <= 0) {
			return -1;
		}
		TextPaint paint = new TextPaint(view.getPaint());
		CharSequence text = view.getText();
		if (fits(view, paint, text, maxSize, width, height, onlyHeight)) {
			return maxSize;
		}
		float low = 1, high = maxSize;
		while (high - low > 0.25f) {
			float mid = (low + high) / 2;
			if (fits(view, paint, text, mid, width, height, onlyHeight)) {
				low = mid;
			} else {
				high = mid;
			}
		}
		return low;
	}

	private static boolean fits(TextView view, TextPaint paint, CharSequence text, float size, int width, int height,
			boolean onlyHeight) {
		paint.setTextSize(size);
		if (onlyHeight) {
			return paint.getFontMetricsInt(null) <= height;
		}
		for (String word : text.toString().split("\\s+")) {
			if (Layout.getDesiredWidth(word, paint) > width) {
				return false;
			}
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
		int maxLines = view.getMaxLines();
		return (maxLines < 0 || layout.getLineCount() <= maxLines) && layout.getHeight() <= height;
	}
}
