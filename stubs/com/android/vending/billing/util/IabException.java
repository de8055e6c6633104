// Stands in for Google Play billing's helper exception (com.android.vending.billing.util.IabException).
package com.android.vending.billing.util;

public class IabException extends Exception {
	private final IabResult result;

	public IabException(IabResult result) {
		super(result.getMessage());
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
