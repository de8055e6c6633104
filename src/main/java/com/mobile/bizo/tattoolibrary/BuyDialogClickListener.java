package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class BuyDialogClickListener implements android.content.DialogInterface.OnClickListener {
    private PicsActivity activity;

    BuyDialogClickListener(PicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Starts the purchase whichever dialog button fired; the button index is ignored.
        activity.buyAllItems();
    }
}
