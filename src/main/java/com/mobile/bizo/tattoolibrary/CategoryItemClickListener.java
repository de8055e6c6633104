/*
 * Handles a tap on a tattoo in a category grid. It asks the activity whether the tapped asset may
 * be used and reports that answer through onBillingUpdate. It then either closes the pictures
 * dialog or offers a purchase for the asset's getName2 id.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private PicsActivity activity;
    private TattooInfo category;

    CategoryItemClickListener(PicsActivity activity, TattooInfo category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        TattooAsset tattooasset = (TattooAsset)adapterview.getItemAtPosition(i);
        boolean flag = activity.canAccessItem(tattooasset, category);
        activity.onBillingUpdate(tattooasset, flag);
        if(flag)
            activity.dismissDialog(PicsActivity.DIALOG_PICS);
        else
            activity.showBuyDialog(tattooasset.getName2());
    }
}
