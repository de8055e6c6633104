/*
 * Runnable that starts the gallery fragment's image picker, handing the fragment itself to
 * pickImage.
 */
package com.mobile.bizo.tattoolibrary.social;

final class PickImageTask
		implements Runnable
{
	private UsersContentGalleryFragment fragment;

	PickImageTask(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run()
	{
		this.fragment.imagePicker.pickImage(528, this.fragment);
	}
}
