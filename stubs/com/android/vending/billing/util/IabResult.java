// Stands in for Google Play billing's helper result (com.android.vending.billing.util.IabResult).
package com.android.vending.billing.util;

public class IabResult {
	private final int response;
	private final String message;

	/**
	 * Unlike the real helper, keeps the message without the response description.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
