/*
 * Closes the share dialog, even after the activity has saved its state, then tells the host
 * activity through OnShareCallback that sharing has ended.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DismissCallbackClickListener implements View.OnClickListener {
    private ShareDialogFragment shareDialogFragment;

    DismissCallbackClickListener(ShareDialogFragment shareDialogFragment) {
        this.shareDialogFragment = shareDialogFragment;
    }

    @Override
    public final void onClick(View v) {
        shareDialogFragment.dismissAllowingStateLoss();
        shareDialogFragment.shareListener.onShareClosed();
    }
}
