package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogRetryClickListener implements android.content.DialogInterface.OnClickListener {
    private PicsActivity activity;

    DialogRetryClickListener(PicsActivity picsactivity) {
        activity = picsactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Retries whichever dialog button fired; the button index is ignored.
        activity.buyAllItems();
    }
}
