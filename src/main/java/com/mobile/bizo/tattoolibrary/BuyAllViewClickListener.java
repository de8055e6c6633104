package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Same buy-all action as BuyDialogClickListener, but for a plain view click.
 */
final class BuyAllViewClickListener implements android.view.View.OnClickListener {
    private PicsActivity activity;

    BuyAllViewClickListener(PicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.buyAllItems();
    }
}
