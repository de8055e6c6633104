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
  public final void onTattooSelected(ThumbnailLoader sourceAsset, TattooInfo category) {
    TattooAsset picture = (TattooAsset) sourceAsset;
    fragment.getActivity();

    if (((TattooAsset) picture).shouldCache()) {
      fragment.listener.onTattooSelected(fragment, picture, category);
    }

  }
}
