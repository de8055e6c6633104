/*
 * Click handler for the buy dialog's button. It starts a rewarded ad for the stored tattoo id,
 * then dismisses the activity's buy dialog.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DialogItemClickListener implements android.view.View.OnClickListener {
    private PicsActivity activity;
    private String tattooId;

    DialogItemClickListener(PicsActivity activity, String tattooId) {
        this.activity = activity;
        this.tattooId = tattooId;
    }

    @Override
    public final void onClick(View view) {
        activity.showRewardedAd(tattooId);
        activity.buyDialog.dismiss();
    }
}
