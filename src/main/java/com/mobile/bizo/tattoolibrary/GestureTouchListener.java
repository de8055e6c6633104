/*
 * Passes every touch on the view to a GestureDetector and reports the event as consumed whenever
 * the detector does. The fragment argument is not stored.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener
{
   private GestureDetector detector;

   GestureTouchListener(final TattooResultPhotoFragment fragment, final GestureDetector detector) {
      this.detector = detector;
   }

   @Override
   public final boolean onTouch(final View v, final MotionEvent event) {
      return this.detector.onTouchEvent(event);
   }
}
