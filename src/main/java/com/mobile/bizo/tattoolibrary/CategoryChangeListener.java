/*
 * When the adapter reports a new top category, highlights the fragment's tab for that category id.
 */
package com.mobile.bizo.tattoolibrary;

final class CategoryChangeListener implements OnTopCategoryChangedListener {
  private TattooChooserFragment fragment;

  CategoryChangeListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCategorySelected(TattooInfo category) {
    // A null category is ignored, so the current tab highlight stays as it is.
    if (category != null) {
      fragment.selectTabByCategory(category.getId());
    }
  }
}
