package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DismissCacheListener implements android.content.DialogInterface.OnDismissListener {
    DismissCacheListener(PicsActivity picsactivity) {
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        // Empties the shared bitmap cache however the dialog is closed.
        AppUtils.bitmapCache.evictAll();
    }
}
