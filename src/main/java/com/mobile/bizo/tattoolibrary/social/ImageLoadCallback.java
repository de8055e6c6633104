/*
 * Hides a grid cell's loading spinner once Picasso finishes loading its thumbnail.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

final class ImageLoadCallback
		implements Callback
{
	private PhotoGridAdapter adapter;
	private ProgressBar progressBar;

	ImageLoadCallback(PhotoGridAdapter adapter, ProgressBar progressBar)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	public final void onSuccess()
	{
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * A failed load hides the spinner too, leaving whatever image or placeholder the request had
	 * set.
	 */
	public final void onError()
	{
		this.progressBar.setVisibility(View.INVISIBLE);
	}
}
