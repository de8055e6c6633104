package com.mobile.bizo.tattoolibrary;

/**
 * Runnable that passes the two flags captured at construction to the activity's onPurchaseChanged
 * when run.
 */
final class ActivityCallRunnable implements Runnable
{
   private BaseActivity activity;
   private boolean firstFlag;
   private boolean secondFlag;

   ActivityCallRunnable(final BaseActivity baseActivity, final boolean flag1, final boolean flag2)
   {
      this.activity = baseActivity;
      this.firstFlag = flag1;
      this.secondFlag = flag2;
   }

   @Override
   public final void run()
   {
      this.activity.onPurchaseChanged(this.firstFlag, this.secondFlag);
   }
}
