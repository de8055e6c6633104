/*
 * Dismiss listener that empties the shared AppUtils.bitmapCache through evictAll; the activity
 * passed to the constructor is not kept.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class EvictCacheOnDismissListener implements android.content.DialogInterface.OnDismissListener {
    EvictCacheOnDismissListener(PicsActivity activity) {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppUtils.bitmapCache.evictAll();
    }
}
