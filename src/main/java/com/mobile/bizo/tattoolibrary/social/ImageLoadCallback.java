package com.mobile.bizo.tattoolibrary.social;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.m;

final class ImageLoadCallback
		implements m
{
	private PhotoGridAdapter adapter;
	private ProgressBar progressBar;

	ImageLoadCallback(PhotoGridAdapter adapter, ProgressBar progressBar)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	public final void b()
	{
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	public final void a()
	{
		this.progressBar.setVisibility(View.INVISIBLE);
	}
}
