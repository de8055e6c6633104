package com.mobile.bizo.billing;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

/** Records whether billing is supported and, if so and wanted, restores the items bought before. */
final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
	private final BillingActivity activity;

	SetupFinishedListener(BillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		activity.billingSupported = result.isSuccess();
		activity.onBillingSetupFinished(activity.billingSupported);
		if (activity.billingSupported && activity.isBillingRestoreNeeded()) {
			activity.restorePurchasesAsync();
		}
	}
}
