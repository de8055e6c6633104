// Stands in for Amazon In-App Purchasing's com.amazon.device.iap.model.FulfillmentResult.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
