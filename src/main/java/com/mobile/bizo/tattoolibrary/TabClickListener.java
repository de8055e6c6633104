/*
 * Ties one tab view to the fragment, so a click selects that tab: the search is cleared, the grid
 * scrolls to the tab's category and only that tab is highlighted.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.view.ViewGroup;

final class TabClickListener implements View.OnClickListener {
  private TattooChooserFragment fragment;
  private ViewGroup tabGroup;

  TabClickListener(TattooChooserFragment fragment, ViewGroup tabGroup) {
    this.fragment = fragment;
    this.tabGroup = tabGroup;
  }

  @Override
  public final void onClick(View v) {
    fragment.selectTab(tabGroup);
  }
}
