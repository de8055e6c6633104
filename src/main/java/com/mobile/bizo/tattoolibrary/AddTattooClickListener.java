package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Adds a tattoo on every click, without the busy or timing check of
 * ThrottledShareClickListener.
 */
final class AddTattooClickListener implements android.view.View.OnClickListener {

	private EffectFragment effectFragment;

	AddTattooClickListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onClick(View view) {
		effectFragment.addTattoo();
	}

}
