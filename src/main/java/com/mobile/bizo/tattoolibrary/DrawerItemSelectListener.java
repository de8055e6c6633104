/*
 * Callback for a category picked in a ChooserDrawer, given that drawer and the category.
 */
package com.mobile.bizo.tattoolibrary;

public interface DrawerItemSelectListener {

	void onItemSelected(ChooserDrawer drawer, TattooInfo category);
}
