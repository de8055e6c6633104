/*
 * Turns horizontal flings into photo navigation. A leftward fling shows the next photo and a
 * rightward one the previous, but only when both distance and horizontal speed exceed the
 * thresholds.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeListener extends GestureDetector.SimpleOnGestureListener
{
   private TattooResultPhotoFragment fragment;
   private int minDistance;
   private int minVelocity;

   public SwipeListener(final TattooResultPhotoFragment fragment, final int minDistance, final int minVelocity)
   {
      this.fragment = fragment;
      this.minDistance = minDistance;
      this.minVelocity = minVelocity;
   }

   @Override
   public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
   {
      // e1 is the down event and e2 the up event. With minDistance 270 and minVelocity 675, a
      // fling from x 900 to x 500 at -1000 px/s moves 400 left, which is fast enough, so the next
      // photo shows.
      if (e1.getX() - e2.getX() > (float) minDistance && Math.abs(velocityX) > (float) minVelocity)
      {
         this.fragment.showNextPhoto();
         return true;
      }
      if (e2.getX() - e1.getX() > (float) this.minDistance && Math.abs(velocityX) > (float) minVelocity)
      {
         this.fragment.showPreviousPhoto();
         return true;
      }
      // Vertical flings and short or slow ones are left unconsumed.
      return false;
   }
}
