// Stands in for Google Play billing's in-app billing helper (com.android.vending.billing.util.IabHelper). There is no
// store here: setup succeeds, nothing is owned and a purchase flow ends cancelled, unpaid. Only a test's own call
// (setItemBought) makes an item owned for this helper alone; a purchase flow for such an item then ends with its purchase.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private final Set<String> bought = new LinkedHashSet<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean asyncInProgress;
	private boolean disposed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Test hook: this helper's store counts the item as bought from now on. */
	public synchronized void setItemBought(String sku) {
		bought.add(sku);
	}

	private synchronized boolean isBought(String sku) {
		return bought.contains(sku);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed && listener != null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
			}
		});
	}

	public boolean isAsyncInProgress() {
		return asyncInProgress;
	}

	public void flagEndAsync() {
		asyncInProgress = false;
	}

	public void launchPurchaseFlow(Activity act, final String sku, String itemType, List<String> oldSkus,
			int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		if (asyncInProgress) {
			throw new IllegalStateException("Can't start purchase flow because another async operation is in progress.");
		}
		asyncInProgress = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				asyncInProgress = false;
				if (disposed || listener == null) {
					return;
				}
				if (isBought(sku)) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
							new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
				}
			}
		});
	}

	/** No store activity is ever started, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public Inventory queryInventory() {
		checkNotDisposed();
		Inventory inventory = new Inventory();
		synchronized (this) {
			for (String sku : bought) {
				inventory.addPurchase(new Purchase(sku));
			}
		}
		return inventory;
	}

	public void dispose() {
		disposed = true;
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
