package com.mobile.bizo.tattoolibrary;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

final class DrawerOverlayTouchListener implements View.OnTouchListener {
	private long downTime;
	private DrawerToggleOverlay overlay;

	DrawerOverlayTouchListener(DrawerToggleOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				long clickDuration = System.currentTimeMillis() - downTime;
				// An up event within 200 ms of its down counts as a click and is not forwarded.
				if(clickDuration < 200L) {
					v.performClick();
					return true;
				}
		}

		// Other events reach the DrawerLayout as a recycled copy shifted by half the overlay
		// width. Width 100 with gravity LEFT or START shifts x by -50, otherwise by +50.
		MotionEvent touchEvent = MotionEvent.obtain(event);
		touchEvent.setEdgeFlags(15);
		int translateX = this.overlay.overlayView.getWidth();
		if(this.overlay.gravity == Gravity.LEFT || this.overlay.gravity == Gravity.START) {
			translateX = -translateX;
		}

		touchEvent.setLocation(event.getRawX() + translateX / 2, event.getRawY());
		this.overlay.drawerLayout.onTouchEvent(touchEvent);
		touchEvent.recycle();
		return true;
	}
}
