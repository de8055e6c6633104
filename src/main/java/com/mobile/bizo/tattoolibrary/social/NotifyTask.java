package com.mobile.bizo.tattoolibrary.social;

final class NotifyTask
		implements Runnable
{
	private UsersContentGalleryFragment fragment;

	NotifyTask(UsersContentGalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run()
	{
		this.fragment.imagePicker.pickImage(528, this.fragment);
	}
}
