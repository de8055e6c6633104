/*
 * Closes the share dialog without notifying the host, allowing state loss so the dismiss still
 * works after state was saved.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private ShareDialogFragment fragment;

    DismissClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }

}
