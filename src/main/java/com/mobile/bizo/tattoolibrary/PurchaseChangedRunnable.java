package com.mobile.bizo.tattoolibrary;

/**
 * Runnable that passes the two states captured at construction to the activity's onPurchaseChanged
 * when run.
 */
final class PurchaseChangedRunnable implements Runnable
{
   private BaseActivity activity;
   private boolean oldState;
   private boolean newState;

   PurchaseChangedRunnable(final BaseActivity baseActivity, final boolean oldState, final boolean newState)
   {
      this.activity = baseActivity;
      this.oldState = oldState;
      this.newState = newState;
   }

   @Override
   public final void run()
   {
      this.activity.onPurchaseChanged(this.oldState, this.newState);
   }
}
