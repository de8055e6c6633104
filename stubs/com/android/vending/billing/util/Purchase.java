// Stands in for Google Play billing's helper purchase record (com.android.vending.billing.util.Purchase).
package com.android.vending.billing.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
