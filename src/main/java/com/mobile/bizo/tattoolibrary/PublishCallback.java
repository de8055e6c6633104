package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.social.UploadResultCallback;

final class PublishCallback implements UploadResultCallback
{
   private PublishClickListener publishClick;

   PublishCallback(final PublishClickListener publishClick)
   {
      super();
      this.publishClick = publishClick;
   }

   @Override
   public final void onSuccess()
   {
      // Once the user has left the screen the fragment has no activity, and nothing is shown.
      if(publishClick.fragment.getActivity() == null)
         return;
      // Refreshes the label so it switches to the published text.
      publishClick.fragment.updatePublishButton();
      Toast.makeText(publishClick.fragment.getActivity(), R.string.photo_publish_confirmation, Toast.LENGTH_LONG).show();
   }
   
   @Override
   public final void onResult(boolean cancelled) {
	   // Only a result with cancelled false shows the error toast, and only while the fragment is
	   // attached. A true result shows nothing.
	   if(!cancelled && publishClick.fragment.getActivity() != null)
	      Toast.makeText(publishClick.fragment.getActivity(), R.string.photo_publish_error, Toast.LENGTH_SHORT).show();
   }
}
