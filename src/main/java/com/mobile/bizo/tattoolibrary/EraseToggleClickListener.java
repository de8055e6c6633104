/*
 * Erase button handler: in photo mode it shows an unavailability message, otherwise it switches
 * the effect fragment to ERASE mode.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class EraseToggleClickListener implements View.OnClickListener {
	private EffectFragment fragment;

	EraseToggleClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if(this.fragment.isPhotoMode()) {
			this.fragment.showPhotoActionUnavailable();
		} else {
			this.fragment.setMode(EffectFragment.Mode.ERASE);
		}
	}
}
