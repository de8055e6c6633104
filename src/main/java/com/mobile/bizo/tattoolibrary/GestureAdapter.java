package com.mobile.bizo.tattoolibrary;

/**
 * Only onAddUndone is required. The other gesture callbacks default to doing nothing.
 */
public abstract class GestureAdapter {
	
	public abstract void onAddUndone();
	
	public void onBegin() {};

	public void onMove(float x, float y) {};

	public void onEraseBegin() {};
	
	public void onCancel() {};
}
