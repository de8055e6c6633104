package com.mobile.bizo.tattoolibrary.social;

import java.util.List;

/**
 * This interface must be implemented by activities that contain this fragment to allow an
 * interaction in this fragment to be communicated to the activity and potentially other fragments
 * contained in that activity.
 */
public interface PhotoSelectedCallback {
  /**
   * position is an index into photos, the same list that backs the clicked grid.
   */
  public void onPhotoSelected(List photos, final int position);
}
