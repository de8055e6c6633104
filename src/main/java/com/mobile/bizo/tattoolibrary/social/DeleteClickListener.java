/*
 * Delete entry of the viewer's options popup: it starts the fragment's delete confirmation, then
 * closes the popup.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	private UsersContentViewerFragment owner;
	
	DeleteClickListener(UsersContentViewerFragment owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.confirmDelete();
		owner.optionsPopup.dismiss();
	}

}
