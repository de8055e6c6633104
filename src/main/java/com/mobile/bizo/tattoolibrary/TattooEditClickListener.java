/*
 * Handles an edit click for EffectFragment, always hiding the undo bars before anything else.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class TattooEditClickListener implements View.OnClickListener {

	private EffectFragment effectFragment;

	TattooEditClickListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onClick(View view) {
		effectFragment.hideUndoBars();
		// Photo mode only reports the action as unavailable; in tattoo mode an active tattoo index
		// of 0 or below does nothing.
		if (effectFragment.isPhotoMode()) {
			effectFragment.showPhotoActionUnavailable();
		} else if (effectFragment.isTattooMode() && effectFragment.effectView.getActiveTattooIndex() > 0) {
			effectFragment.editTattoo();
		}
	}

}
