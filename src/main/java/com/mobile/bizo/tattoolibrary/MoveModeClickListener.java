/*
 * Move button handler that switches the effect fragment to MOVE mode, with no photo-mode check.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class MoveModeClickListener implements View.OnClickListener {
	private EffectFragment fragment;

	MoveModeClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.setMode(EffectFragment.Mode.MOVE);
	}
}
