/*
 * Starts publishing the fragment's current photo to the users' content service. If that photo is
 * already uploading or uploaded, it only shows an info toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class PublishClickListener implements View.OnClickListener
{
   final TattooResultPhotoFragment fragment;
   
   PublishClickListener(final TattooResultPhotoFragment fragment)
   {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View v)
   {
      if(fragment.isUploading())
      {
         Toast.makeText(fragment.getActivity(), R.string.photo_publish_info, Toast.LENGTH_LONG).show();
      }
      else
      {
         Uri uri = Uri.fromFile(fragment.photoFile);
         MainActivity ma = (MainActivity)fragment.getActivity();
         // getActivity is null once the fragment is detached, and then the click does nothing.
         if(ma != null)
         {
            // The PublishCallback reports the outcome back through this listener's fragment field.
            ma.getUsersContentLoader().upload(uri, true, new PublishCallback(this));
         }
      }
   }
}
