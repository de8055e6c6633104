/*
 * Button handler that calls the effect view's centerImage with 2/3, the reciprocal of the zoom-in
 * factor 1.5.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
	private EffectFragment fragment;

	ZoomOutClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.effectView.centerImage(2.0F / 3.0F);
	}
}
