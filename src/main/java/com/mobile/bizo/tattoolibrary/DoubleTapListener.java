/*
 * Gesture callbacks that zoom a BaseEffectView by its doubleTapScaleFactor, centred on the point
 * that was double-tapped.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
  private BaseEffectView view;

  DoubleTapListener(BaseEffectView view) {
    this.view = view;
  }

  /**
   * Returning true from onDown lets GestureDetector go on to recognise the double tap. Returning
   * false would drop the rest of the gesture.
   */
  @Override
  public final boolean onDown(MotionEvent e) {
    return true;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e) {
    view.moveAndScale(view.doubleTapScaleFactor, e.getX(), e.getY());
    return true;
  }
}
