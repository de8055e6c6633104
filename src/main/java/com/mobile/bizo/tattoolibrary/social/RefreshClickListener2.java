package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class RefreshClickListener2
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	RefreshClickListener2(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		owner.toggleLike();
	}
}
