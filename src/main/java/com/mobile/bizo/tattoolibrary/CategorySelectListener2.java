package com.mobile.bizo.tattoolibrary;

/**
 * Receives the category at the top of the grid. The argument can be null.
 */
public interface CategorySelectListener2 {

	void onCategorySelected(TattooInfo tattooinfo);
}
