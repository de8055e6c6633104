/*
 * Opens the fragment's category drawer on a click. It relies on onCreateView having created the
 * drawer before the button is wired.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DrawerButtonClickListener implements View.OnClickListener {
  private TattooChooserFragment fragment;

  DrawerButtonClickListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    fragment.drawer.openDrawer();
  }
}
