/*
 * A named ThreadGroup that adds nothing to the platform class.
 */
package com.mobile.bizo.billing;

final class BillingThreadGroup extends ThreadGroup {
	BillingThreadGroup(String name) {
		super(name);
	}
}
