package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;

import com.mobile.bizo.tattoolibrary.social.UsersContentGalleryFragment;

final class ShowUsersContentRunnable implements Runnable {
	private MainActivity activity;
	
	ShowUsersContentRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		UsersContentGalleryFragment f2 = new UsersContentGalleryFragment();
	
		// All four flags are true, so this gallery opens without upload, author, like or
		// navigation controls.
		Bundle b2 = new Bundle();
		b2.putBoolean("hideUpload", true);
		b2.putBoolean("hideAuthor", true);
		b2.putBoolean("hideLike", true);
		b2.putBoolean("hideNavigation", true);
	
		f2.setArguments(b2);
		
		activity.replaceFragment(f2, MainActivity.FragmentTag.USERS_CONTENT_GALLERY.name());
		// Runs the transaction now, so the gallery is in place when run returns.
		activity.executePendingFragmentTransactions();
	}
}
