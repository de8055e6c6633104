/*
 * Adds a clear button to an AutoCompleteTextView. The view registers itself as its own touch and
 * focus listener and adds a ClearOnChangeWatcher. updateClearButton shows the bitmap as the right
 * compound drawable only while the field has focus and text. Releasing a touch over the right
 * padding area empties the field. The listener setters are overridden, so callers' listeners are
 * stored and called after this class's own handling.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener {

	private BitmapDrawable clearDrawable;
	private boolean initialized;
	private boolean showClearButton;

	private OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public ClearableAutoCompleteTextView(Context context) {
		super(context);
		initListeners();
	}

	public void setClearBitmap(Bitmap clearBitmap) {
		clearDrawable = clearBitmap != null ? new BitmapDrawable(clearBitmap) : null;
		updateClearButton();
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouch) {
		touchListener = onTouch;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChange) {
		focusListener = onFocusChange;
	}

	final void updateClearButton() {
		showClearButton = clearDrawable != null && hasFocus() && getText() != null && getText().length() > 0;

		if (clearDrawable != null) {
			// Scales the icon to half the view height with the same aspect ratio: height 80 and a
			// 64x32 image give 80x40; before layout both sides are 0.
			int drawHeight = (int) (getHeight() * 0.5f);
			int newWidth = (int) ((float) clearDrawable.getIntrinsicWidth() / clearDrawable.getIntrinsicHeight() * drawHeight);
			clearDrawable.setBounds(0, 0, newWidth, drawHeight);
		}

		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(drawables[0], drawables[1], showClearButton ? clearDrawable : null, drawables[3]);

		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (showClearButton && getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				float x = event.getX();
				// The hit area is the whole right compound padding, which holds the icon and its
				// padding.
				if (x > getWidth() - getCompoundPaddingRight()) {
					setText("");
				}
			}
		}

		if (touchListener != null) {
			// The clear action does not consume the event; the caller's listener, if any, decides
			// the result.
			return touchListener.onTouch(v, event);
		} else {
			return false;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateClearButton();
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	private void initListeners() {
		if (!initialized) {
			super.setOnTouchListener(this);
			super.setOnFocusChangeListener(this);
			addTextChangedListener(new ClearOnChangeWatcher(this));

			updateClearButton();

			initialized = true;
		}
	}

}
