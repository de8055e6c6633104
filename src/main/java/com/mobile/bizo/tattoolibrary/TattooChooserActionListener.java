package com.mobile.bizo.tattoolibrary;

/**
 * Callbacks of {@link TattooChooserFragment}; the attaching activity must implement it.
 */
public interface TattooChooserActionListener {
  void onTattooSelected(TattooChooserFragment fragment, TattooAsset tattoo, TattooInfo category);
  /**
   * Called when the buy-all button in the chooser is tapped.
   */
  void onBuyAllClicked();
}
