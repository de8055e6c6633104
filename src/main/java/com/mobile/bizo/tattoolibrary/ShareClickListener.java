/*
 * On click, asks the fragment's listener to share, passing the fragment and its photoFile. The
 * file is read at click time, so it follows swipes.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ShareClickListener implements View.OnClickListener
{
   private TattooResultPhotoFragment fragment;

   ShareClickListener(final TattooResultPhotoFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(final View v)
   {
      this.fragment.listener.onShareClicked(this.fragment, this.fragment.photoFile);
   }
}
