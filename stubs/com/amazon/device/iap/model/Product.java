// Stands in for Amazon In-App Purchasing's com.amazon.device.iap.model.Product.
package com.amazon.device.iap.model;

public final class Product {
	private final String sku;

	public Product(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
