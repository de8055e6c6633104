package com.mobile.bizo.tattoolibrary.social;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the views of a photo grid cell so they are not looked up again on reuse.
 */
final class PhotoItemHolder {
	final UsersContentThumbImageView thumbView;
	final TextView dateView;
	final TextView likesView;
	final ImageView importantView;
	final ProgressBar loadingView;

	PhotoItemHolder(UsersContentThumbImageView thumbView, TextView dateView, TextView likesView, ImageView importantView, ProgressBar loadingView) {
		this.thumbView = thumbView;
		this.dateView = dateView;
		this.likesView = likesView;
		this.importantView = importantView;
		this.loadingView = loadingView;
	}
}
