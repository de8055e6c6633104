package com.mobile.bizo.tattoolibrary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the tattoo grid on every change in the search box by passing the whole current text to
 * the adapter.
 */
final class SearchTextWatcher implements TextWatcher {
  private TattooChooserFragment fragment;

  SearchTextWatcher(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    // This also runs for the setText("") calls in selectTab and the drawer listener, which reset
    // the filter to empty text.
    fragment.adapter.filter(charSequence.toString());
  }
}
