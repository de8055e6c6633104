/*
 * Forwards a tap on a profile grid item to the fragment's callback, passing the fragment's whole
 * photo list and the tapped position.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;
import android.widget.AdapterView;

final class ProfileItemClickListener implements AdapterView.OnItemClickListener {

  private RankingProfileFragment profileFragment;

  ProfileItemClickListener(RankingProfileFragment profileFragment) {
    this.profileFragment = profileFragment;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    profileFragment.callback.onPhotoSelected(profileFragment.photos, position);
  }
}
