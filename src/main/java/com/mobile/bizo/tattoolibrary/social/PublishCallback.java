/*
 * Reports the outcome of a gallery fragment's photo publish with toasts: a long confirmation on
 * success, and a short error for any result that was not a cancellation.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class PublishCallback
		implements UploadResultCallback
{
	private UsersContentGalleryFragment fragment;

	PublishCallback(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onSuccess()
	{
		// Nothing is shown once the fragment has no activity.
		if(this.fragment.getActivity() != null)
			Toast.makeText(this.fragment.getActivity(), R.string.photo_publish_confirmation, Toast.LENGTH_LONG).show();
	}

	/**
	 * A cancelled publish shows nothing. Any other result delivered here is shown as an error, and
	 * nothing is shown once the fragment is detached.
	 */
	public final void onResult(boolean cancelled)
	{
		if(!cancelled && this.fragment.getActivity() != null)
			Toast.makeText(this.fragment.getActivity(), R.string.photo_publish_error, Toast.LENGTH_SHORT).show();
	}
}
