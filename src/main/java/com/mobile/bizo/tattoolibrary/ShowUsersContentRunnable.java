/*
 * Shows the users' content gallery in a reduced form, with upload, author, like and navigation
 * hidden through boolean arguments, replacing the current fragment.
 */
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
		UsersContentGalleryFragment fragment = new UsersContentGalleryFragment();
	
		Bundle args = new Bundle();
		args.putBoolean("hideUpload", true);
		args.putBoolean("hideAuthor", true);
		args.putBoolean("hideLike", true);
		args.putBoolean("hideNavigation", true);
	
		fragment.setArguments(args);
		
		activity.replaceFragment(fragment, MainActivity.FragmentTag.USERS_CONTENT_GALLERY.name());
		// Pending transactions run right away, so the gallery is in place when run returns.
		activity.executePendingFragmentTransactions();
	}
}
