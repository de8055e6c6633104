/*
 * Turns each Amazon purchasing callback into a call on the activity. User data fills its user id
 * and marketplace, a purchase is handled as new, and purchase updates are handled as restored,
 * with further pages fetched while more remain.
 */
package com.mobile.bizo.billing;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/** Hands the Amazon store's answers to the activity. */
final class AmazonPurchasingListener implements PurchasingListener {
	private final AmazonBillingActivity activity;

	AmazonPurchasingListener(AmazonBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		// On a failed request both fields are set to null, not left at earlier values.
		boolean ok = response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL;
		activity.amazonUserId = ok ? response.getUserData().getUserId() : null;
		activity.amazonMarketplace = ok ? response.getUserData().getMarketplace() : null;
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		activity.setProductData(response);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			activity.handleAmazonPurchase(response.getReceipt(), response.getUserData(), false);
			break;
		case ALREADY_PURCHASED:
			// The receipt comes with the purchase updates.
			activity.restoreAmazonItemsAsync();
			break;
		// Any other status counts as a failure; the SKU is passed when a receipt came, else null.
		default:
			Receipt receipt = response.getReceipt();
			activity.onAmazonPurchaseFailed(receipt != null ? receipt.getSku() : null);
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		// A failed updates request is dropped without any failure callback.
		if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			return;
		}
		for (Receipt receipt : response.getReceipts()) {
			activity.handleAmazonPurchase(receipt, response.getUserData(), true);
		}
		if (response.hasMore()) {
			// The false (no reset) argument continues from the last response, so the next batch
			// comes back to this method.
			PurchasingService.getPurchaseUpdates(false);
		}
	}
}
