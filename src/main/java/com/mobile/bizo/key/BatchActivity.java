package com.mobile.bizo.key;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mobile.bizo.billing.BillingActivity;
import com.mobile.bizo.funny.facechanger.R;

/**
 * Puts the app's two billings together: Amazon's when Amazon billing is on and the app came from the Amazon
 * store, Google Play's otherwise. Offers the full version through them.
 */
public abstract class BatchActivity extends BillingActivity {

	public abstract boolean isAmazonBillingEnabled();

	public abstract boolean isAppFromAmazonAppStore();

	public abstract void purchaseAmazonItem(String itemId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isBillingEnabled()) {
			initBilling();
		}
	}

	protected boolean isAmazonBillingUsed() {
		return isAmazonBillingEnabled() && isAppFromAmazonAppStore();
	}

	/** Whether the full version is not unlocked yet and can be bought here. */
	public boolean isUpgradeAvailable() {
		return !isFullVersion() && (isAmazonBillingUsed() || billingSupported);
	}

	public void buyItem(String itemId) {
		if (isAmazonBillingUsed()) {
			purchaseAmazonItem(itemId);
		} else {
			purchaseItem(itemId);
		}
	}

	public void showUpgradeToFullVersionDialog(String productId) {
		showUpgradeToFullVersionWithUnlockDialog(productId, true, null, null);
	}

	/**
	 * Offers to buy productId.
	 *
	 * @param unlockInfo what else unlocks the app's items (shown under the offer), or null
	 */
	public void showUpgradeToFullVersionWithUnlockDialog(final String productId, boolean cancelable,
			DialogInterface.OnDismissListener onDismissListener, CharSequence unlockInfo) {
		CharSequence message = getText(R.string.upgrade_dialog_message);
		if (unlockInfo != null) {
			message = message + "\n\n" + unlockInfo;
		}
		new AlertDialog.Builder(this).setTitle(R.string.upgrade_dialog_title).setMessage(message)
				.setPositiveButton(R.string.upgrade_dialog_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buyItem(productId);
					}
				}).setNegativeButton(android.R.string.cancel, null).setCancelable(cancelable)
				.setOnDismissListener(onDismissListener).show();
	}
}
