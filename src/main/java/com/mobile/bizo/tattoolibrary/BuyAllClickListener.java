/*
 * Forwards a click on the buy-all button to the fragment's activity listener, which onAttach sets
 * before any view exists.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class BuyAllClickListener implements View.OnClickListener {
  private TattooChooserFragment fragment;

  BuyAllClickListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    fragment.listener.onBuyAllClicked();
  }
}
