/*
 * Posted to the grid's UI thread when a named entry becomes ready, it redraws only that entry's
 * cell.
 */
package com.mobile.bizo.tattoolibrary;

final class SearchResultRunnable implements Runnable {
  private TattooSearchListener listener;
  private String tattooName;

  SearchResultRunnable(TattooSearchListener listener, String tattooName) {
    this.listener = listener;
    this.tattooName = tattooName;
    }

  @Override
  public final void run() {
    // Skips the update when the view is torn down (adapter null) or while the RecyclerView is
    // computing a layout, when change notifications are not allowed.
    if (listener.fragment.adapter != null && !listener.fragment.recyclerView.isComputingLayout()) {
      int index = listener.fragment.adapter.positionOf(tattooName);
      // A negative index means the name has no cell, so nothing is redrawn.
      if (index >= 0) {
        listener.fragment.adapter.notifyItemChanged(index);
      }
    }
  }
}
