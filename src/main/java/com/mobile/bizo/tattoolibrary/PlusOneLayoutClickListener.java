/*
 * Forwards clicks on the +1 button's container to the button itself; plusOneButton must be
 * non-null at that moment.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class PlusOneLayoutClickListener implements View.OnClickListener {
	private MenuFragment fragment;
	
	PlusOneLayoutClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.plusOneButton.performClick();
		
	}
}
