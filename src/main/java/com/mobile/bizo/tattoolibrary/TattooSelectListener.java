package com.mobile.bizo.tattoolibrary;

/**
 * Passes a chosen item to the activity only when its picture's shouldCache() returns true. Every
 * item must be a TattooAsset.
 */
final class TattooSelectListener implements OnTattooSelectedListener {
  private TattooChooserFragment fragment;

  TattooSelectListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onTattooSelected(ThumbnailLoader loader, TattooInfo category) {
    TattooAsset picture = (TattooAsset) loader;
    fragment.getActivity();

    if (picture.shouldCache()) {
      fragment.listener.onTattooSelected(fragment, picture, category);
    }

  }
}
