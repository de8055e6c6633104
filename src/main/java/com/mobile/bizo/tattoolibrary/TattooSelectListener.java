package com.mobile.bizo.tattoolibrary;

/**
 * Passes a chosen item to the activity only when its picture's shouldCache() returns true. Every
 * item must be an AbstractPicture.
 */
final class TattooSelectListener implements TattooSelectListener2 {
  private TattooChooserFragment fragment;

  TattooSelectListener(TattooChooserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(ThumbnailLoader sourceAsset, TattooInfo category) {
    AbstractPicture picture = (AbstractPicture) sourceAsset;
    fragment.getActivity();

    if (((AbstractPicture) picture).shouldCache()) {
      fragment.listener.onTattooSelected(fragment, picture, category);
    }

  }
}
