/*
 * On click, asks the fragment's listener to delete the fragment's photoFile. The file is read at
 * click time, so it follows swipes.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener
{
   private TattooResultPhotoFragment fragment;

   DeleteClickListener(final TattooResultPhotoFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(final View v)
   {
      this.fragment.listener.onDeletePhoto(this.fragment.photoFile);
   }
}
