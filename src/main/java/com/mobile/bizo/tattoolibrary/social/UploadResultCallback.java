package com.mobile.bizo.tattoolibrary.social;

/**
 * Callback for obtaining upload results.
 */
public interface UploadResultCallback {
	
	/**
	 * Upload has succeeded.
	 */
	void onSuccess();
	
	/**
	 * Upload has not been completed.
	 * 
	 * @param cancelled true if user have deliberately aborted operation
	 */
	void onResult(boolean cancelled);

}
