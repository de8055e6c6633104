/*
 * Opens a single-choice dialog offering the system gallery or the app's gallery as the upload
 * source. The picked index lands in the fragment's uploadSourceIndex, and the OK button is handled
 * by UploadConfirmListener.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.AlertDialog;
import android.view.View;

import com.mobile.bizo.funny.facechanger.R;

final class UploadClickListener
		implements View.OnClickListener
{
	final UsersContentGalleryFragment fragment;

	UploadClickListener(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(View view)
	{
		String[] options = { fragment.getString(R.string.users_content_upload_system_gallery), fragment.getString(R.string.users_content_upload_app_gallery) };

		// Reset to 1 each time the dialog opens, so the second option, the app gallery, is
		// preselected and a plain OK picks it. The indexes follow the order of the options array.
		fragment.uploadSourceIndex = 1;

		// The dialog is kept on the fragment. Cancel has no listener and only closes the dialog.
		fragment.uploadSourceDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.users_content_upload_title).setSingleChoiceItems(options, fragment.uploadSourceIndex, new UploadChoiceListener(this)).setPositiveButton(android.R.string.ok, new UploadConfirmListener(this)).setNegativeButton(android.R.string.cancel, null).show();
	}
}
