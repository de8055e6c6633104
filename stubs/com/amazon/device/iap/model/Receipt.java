// Stands in for Amazon In-App Purchasing's com.amazon.device.iap.model.Receipt.
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt {
	private final String sku;
	private final String receiptId;

	/**
	 * The id is derived from the sku, not issued by the Appstore.
	 */
	public Receipt(String sku) {
		this.sku = sku;
		this.receiptId = "receipt-" + sku;
	}

	public String getSku() {
		return sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public Date getCancelDate() {
		return null;
	}

	public boolean isCanceled() {
		return false;
	}
}
