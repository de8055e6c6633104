// Stands in for Google Play billing's helper purchase record (com.android.vending.billing.util.Purchase).
package com.android.vending.billing.util;

public class Purchase {
	private final String itemType;
	private final String sku;
	private final String developerPayload;

	Purchase(String itemType, String sku, String developerPayload) {
		this.itemType = itemType;
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
