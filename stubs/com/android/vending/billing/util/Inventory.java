// Stands in for Google Play billing's helper inventory (com.android.vending.billing.util.Inventory): the items owned.
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new LinkedHashMap<>();

	Inventory() {
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<>(purchases.keySet());
	}
}
