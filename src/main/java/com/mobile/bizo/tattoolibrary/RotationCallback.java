/*
 * Receives a rotation or save result as one flag that tells whether it is valid.
 */
package com.mobile.bizo.tattoolibrary;

public interface RotationCallback {

	public abstract void onResult(boolean valid);

}
