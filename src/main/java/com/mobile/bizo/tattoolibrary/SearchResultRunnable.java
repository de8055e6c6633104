package com.mobile.bizo.tattoolibrary;

final class SearchResultRunnable implements Runnable {
  private TattooSearchListener listenerRef;
  private String categoryName;

  SearchResultRunnable(TattooSearchListener listener, String categoryName) {
    listenerRef = listener;
    this.categoryName = categoryName;
    }

  @Override
  public final void run() {
    // Skipped once the adapter is released, or during layout, when RecyclerView rejects change
    // notifications. A negative index means the entry is not listed.
    if (listenerRef.fragment.adapter != null && !listenerRef.fragment.recyclerView.isComputingLayout()) {
      int index = listenerRef.fragment.adapter.positionOf(categoryName);
      if (index >= 0) {
        listenerRef.fragment.adapter.notifyItemChanged(index);
      }
    }
  }
}
