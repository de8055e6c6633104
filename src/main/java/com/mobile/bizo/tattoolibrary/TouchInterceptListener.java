package com.mobile.bizo.tattoolibrary;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 
 * TouchInterceptListener - class implementation
 * Implements OnTouchListener interface
 * Keeps the parent from intercepting touch events while the view is being touched
 * 
 */
final class TouchInterceptListener implements View.OnTouchListener {

	TouchInterceptListener(EffectFragment effectFragment) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// From ACTION_DOWN until UP or CANCEL the parent may not intercept, so it cannot take over
		// a drag on this view.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				view.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				view.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}		
		// The view still handles the event itself, and its result decides whether the touch is
		// consumed.
		return view.onTouchEvent(event);
	}

}
