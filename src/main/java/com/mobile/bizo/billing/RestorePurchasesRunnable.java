package com.mobile.bizo.billing;

import android.os.Handler;

import com.android.vending.billing.util.IabHelper;
import com.mobile.bizo.common.Log;

/** Asks the store, off the UI thread, what is owned, and reports each owned item as bought (restored) on the handler's thread. */
final class RestorePurchasesRunnable implements Runnable {
	private final BillingActivity activity;
	private final Handler handler;

	RestorePurchasesRunnable(BillingActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			IabHelper helper = activity.mHelper;
			for (final String sku : helper.queryInventory().getAllOwnedSkus()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.onItemBought(sku, true);
					}
				});
			}
		} catch (Exception e) {
			Log.e(BillingActivity.TAG, "Restoring purchases has failed", e);
		}
	}
}
