/*
 * Activity base that routes in-app purchases through the Amazon purchasing service whenever a
 * subclass supplies SKUs. onCreate registers an AmazonPurchasingListener. onStart requests product
 * data for the SKUs, and onResume requests user data and purchase updates. purchaseAmazonItem goes
 * ahead only once product data has been stored through setProductData and amazonUserId is set.
 * Receipts pass through handleAmazonPurchase, which dispatches to the overridable revoked, bought
 * and failed callbacks.
 */
package com.mobile.bizo.billing;

import android.os.Bundle;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductDataResponse.RequestStatus;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.key.BatchActivity;

import java.util.Arrays;
import java.util.HashSet;

public abstract class AmazonBillingActivity extends BatchActivity {
	String amazonUserId;
	String amazonMarketplace;
	private ProductDataResponse productData;

	/**
	 * Billing is on only when getAmazonSkus returns a non-empty array, and the default returns
	 * null, so subclasses must override it.
	 */
	public boolean isAmazonBillingEnabled() {
		String[] amazonSkus = this.getAmazonSkus();
		return amazonSkus != null && amazonSkus.length > 0;
	}

	protected String[] getAmazonSkus() {
		return null;
	}

	protected void onAmazonItemBought(String itemId, boolean restored) {
		this.showToastOnUI(this.getString(R.string.billing_item_bought) + " itemId=" + itemId + ", restored=" + restored);
	}

	protected boolean verifyAmazonPurchase(Receipt receipt, UserData userData) {
		return true;
	}

	protected void onAmazonItemRevoked(String itemId, long revocationTimestamp) {
		this.showToastOnUI("Item has been revoked: " + itemId);
	}

	protected void onAmazonPurchaseFailed(String itemId) {
		this.showToastOnUI(this.getString(R.string.amazon_purchase_failed));
	}

	public boolean isAppFromAmazonAppStore() {
		String installerPackageName = this.getPackageManager().getInstallerPackageName(this.getPackageName());
		return installerPackageName != null && installerPackageName.startsWith("com.amazon");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.isAmazonBillingEnabled()) {
			this.initAmazonBilling();
		}
	}

	protected void initAmazonBilling() {
		PurchasingService.registerListener(this.getApplicationContext(), new AmazonPurchasingListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isAmazonBillingEnabled()) {
			// This runs on every start, so product data is requested again each time the activity
			// becomes visible.
			PurchasingService.getProductData(new HashSet(Arrays.asList(getAmazonSkus())));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(this.isAmazonBillingEnabled()) {
			PurchasingService.getUserData();
		}
		// This call sits outside the check because restoreAmazonItemsAsync does its own check and
		// returns false without a request when billing is disabled.
		this.restoreAmazonItemsAsync();
	}

	public boolean restoreAmazonItemsAsync() {
		if(this.isAmazonBillingEnabled()) {
			// Passing false asks the service only for updates since the last sync, not the full
			// purchase history.
			PurchasingService.getPurchaseUpdates(false);
			return true;
		} else {
			return false;
		}
	}

	public void purchaseAmazonItem(String itemId) {
		// An item that is not available fails locally through onAmazonPurchaseFailed, and no
		// request reaches the service.
		if(this.isAmazonProductAvailable(itemId)) {
			PurchasingService.purchase(itemId);
		} else {
			this.onAmazonPurchaseFailed(itemId);
		}

	}

	/**
	 * All four must hold: a known user id, a successful product data response, the SKU present in
	 * its product map, and the SKU absent from its unavailable set. For example, if product data
	 * arrives before user data, this returns false.
	 */
	protected boolean isAmazonProductAvailable(String itemId) {
		boolean productDataValid = this.productData != null && this.productData.getRequestStatus() == RequestStatus.SUCCESSFUL;
		return this.amazonUserId != null && productDataValid && this.productData.getProductData().containsKey(itemId) && !this.productData.getUnavailableSkus().contains(itemId);
	}

	final void setProductData(ProductDataResponse productData) {
		this.productData = productData;
	}

	/**
	 * A canceled receipt is reported as revoked, using its cancel date or the current time when
	 * that date is null. Otherwise a verified receipt is reported as bought and fulfilled, and an
	 * unverified one is dropped silently. Any throwable, including one from the subclass
	 * callbacks, ends in onAmazonPurchaseFailed.
	 */
	final void handleAmazonPurchase(Receipt receipt, UserData userData, boolean restored) {
		try {
			if(receipt.isCanceled()) {
				long timestamp;
				if(receipt.getCancelDate() != null) {
					timestamp = receipt.getCancelDate().getTime();
				} else {
					timestamp = System.currentTimeMillis();
				}

				this.onAmazonItemRevoked(receipt.getSku(), timestamp);
			} else if(this.verifyAmazonPurchase(receipt, userData)) {
				this.onAmazonItemBought(receipt.getSku(), restored);
				// Fulfillment is reported only after onAmazonItemBought returns normally; if that
				// callback throws, the catch reports failure and FULFILLED is never sent.
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			}
		} catch (Throwable e) {
			this.onAmazonPurchaseFailed(receipt.getSku());
		}

	}
}
