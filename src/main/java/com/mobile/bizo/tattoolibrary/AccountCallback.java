package com.mobile.bizo.tattoolibrary;

/**
 * Reports the end of an account action: onComplete on success, onFailure with a message otherwise.
 */
public interface AccountCallback {
	void onFailure(String message);
	
	void onComplete();
}
