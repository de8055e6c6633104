/*
 * Handles a category picked in the drawer: it clears the search text, scrolls the grid to that
 * category, closes the drawer and highlights the matching tab.
 */
package com.mobile.bizo.tattoolibrary;

final class CategorySelectListener implements DrawerItemSelectListener {
  private TattooChooserFragment fragment;

  CategorySelectListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(ChooserDrawer drawer, TattooInfo category) {
    fragment.searchView.setText("");
    fragment.selectCategory(category);
    drawer.closeDrawer();
    fragment.selectTabByCategory(category.getId());
  }
}
