/*
 * Told when the grid's topmost category changes; the category can be null.
 */
package com.mobile.bizo.tattoolibrary;

public interface OnTopCategoryChangedListener {

	void onCategorySelected(TattooInfo category);
}
