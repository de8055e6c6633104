/*
 * Starts the intent from a +1 button click through the menu fragment with request code 4401,
 * ignoring null intents.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

final class PlusOneIntentListener implements PlusOneButton.OnPlusOneClickListener {
	private MenuFragment fragment;
	
	PlusOneIntentListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPlusOneClick(Intent intent) {
		if(intent != null) fragment.startActivityForResult(intent, 4401);
	}
}
