/*
 * Closes an ad-loading progress dialog: it first removes the dialog from the activity's dialogs
 * collection and then dismisses it.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.ProgressDialog;

import com.mobile.bizo.common.Log;

final class AdLoadingDismisser implements Runnable
{
    private MainActivity activity;
    private ProgressDialog dialog;

    AdLoadingDismisser(MainActivity activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        try
        {
            // Any failure in the removal or in dismiss is logged and swallowed, so run never
            // throws to whoever posted it.
            activity.dialogs.remove(dialog);
            dialog.dismiss();
            return;
        }
        catch(Throwable throwable)
        {
            Log.e("MenuActivity", "Error while dismissing AdLoadingDialog", throwable);
        }
    }
}
