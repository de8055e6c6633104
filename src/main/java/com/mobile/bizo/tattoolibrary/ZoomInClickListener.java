/*
 * Button handler that passes factor 1.5 to the effect view's zoomAtCenter.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	private EffectFragment fragment;

	ZoomInClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.effectView.zoomAtCenter(1.5F);
	}
}
