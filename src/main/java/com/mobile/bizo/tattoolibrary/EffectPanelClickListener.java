/*
 * Opens the fragment's options drawer on any click of the view it is attached to.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class EffectPanelClickListener implements View.OnClickListener {

	private EffectFragment effectFragment;

	EffectPanelClickListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onClick(View view) {
		effectFragment.getOptionsDrawer().openDrawer();
	}

}
