package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class ReloadClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	ReloadClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.showPreviousPhoto();
	}
}
