/*
 * A plain Thread built in a given group, running the runnable.
 */
package com.mobile.bizo.billing;

final class BillingThread extends Thread {
	BillingThread(ThreadGroup group, Runnable runnable) {
		super(group, runnable);
	}
}
