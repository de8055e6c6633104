/*
 * Cancel button handler that triggers the back action of the fragment's activity, which must be a
 * MainActivity.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private CreateTattooFragment owner;

	CancelClickListener(CreateTattooFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		((MainActivity)owner.getActivity()).onBackPressed();
	}
}
