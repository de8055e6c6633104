/*
 * Click handler for the delete button that asks the fragment for confirmation instead of deleting
 * at once.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class DeleteButtonClickListener implements View.OnClickListener {

    private UsersContentViewerFragment fragment;

    DeleteButtonClickListener(UsersContentViewerFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		fragment.confirmDelete();
	}
}
