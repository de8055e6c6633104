/*
 * Click handler that closes the viewer fragment's options popup, which must already exist on the
 * owner.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class PopupDismissClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	PopupDismissClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		this.owner.optionsPopup.dismiss();
	}
}
