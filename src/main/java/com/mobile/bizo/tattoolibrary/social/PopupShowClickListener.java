/*
 * Click handler that opens the viewer fragment's options popup. The popup is anchored to the
 * fragment's root view at the top-left gravity with zero offsets.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.Gravity;
import android.view.View;

final class PopupShowClickListener
		implements View.OnClickListener
{
	private UsersContentViewerFragment owner;

	PopupShowClickListener(UsersContentViewerFragment owner)
	{
		this.owner = owner;
	}

	public final void onClick(View view)
	{
		this.owner.optionsPopup.showAtLocation(this.owner.rootView, Gravity.LEFT | Gravity.TOP, 0, 0);
	}
}
