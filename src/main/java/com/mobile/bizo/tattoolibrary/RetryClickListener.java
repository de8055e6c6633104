package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Same retry action as BuyDialogClickListener, but for a plain view click.
 */
final class RetryClickListener implements android.view.View.OnClickListener {
    private PicsActivity activity;

    RetryClickListener(PicsActivity picsactivity) {
        activity = picsactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.buyAllItems();
    }
}
