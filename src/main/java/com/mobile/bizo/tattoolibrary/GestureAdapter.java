package com.mobile.bizo.tattoolibrary;

/**
 * Only onDraw is required. The other gesture callbacks default to doing nothing.
 */
public abstract class GestureAdapter {
	
	public abstract void onDraw();
	
	public void onBegin() {};

	public void onMove(float dx, float dy) {};

	public void onEraseBegin() {};
	
	public void onCancel() {};
}
