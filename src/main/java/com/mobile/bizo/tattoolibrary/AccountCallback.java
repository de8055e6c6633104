package com.mobile.bizo.tattoolibrary;

/**
 * Reports the end of an account request: the chosen account name, or a cancel.
 */
public interface AccountCallback {
	void onAccountSelected(String accountName);
	
	void onAccountCancelled();
}
