package com.mobile.bizo.billing;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

/** A purchase that went through is reported as bought; a cancelled or failed one changes nothing. */
final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
	private final BillingActivity activity;

	PurchaseFinishedListener(BillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isSuccess() && purchase != null) {
			activity.onItemBought(purchase.getSku(), false);
		}
	}
}
