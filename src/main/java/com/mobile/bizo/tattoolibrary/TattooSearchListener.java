/*
 * Receives entry-ready events from the content manager and posts a SearchResultRunnable to the
 * grid, so the cell update runs on the UI thread.
 */
package com.mobile.bizo.tattoolibrary;

final class TattooSearchListener implements EntryListener {
  final TattooChooserFragment fragment;

  TattooSearchListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onEntryReady(String name) {
    fragment.recyclerView.post(new SearchResultRunnable(this, name));
  }
}
