package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class SubmitClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	SubmitClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.showNextPhoto();
	}
}
