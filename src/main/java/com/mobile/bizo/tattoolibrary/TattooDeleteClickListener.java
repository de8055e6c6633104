/*
 * Deletes the active tattoo layer when the fragment is in tattoo mode, and reports the deletion as
 * usage events.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class TattooDeleteClickListener implements View.OnClickListener {

	private EffectFragment effectFragment;

	TattooDeleteClickListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onClick(View view) {
		effectFragment.hideUndoBars();
		// In photo mode nothing is deleted and the fragment shows that the action is unavailable;
		// in tattoo mode the layer at index 0 is never deleted here.
		if (effectFragment.isPhotoMode()) {
			effectFragment.showPhotoActionUnavailable();
		} else if (effectFragment.isTattooMode() && effectFragment.effectView.getActiveTattooIndex() > 0) {
			effectFragment.deleteLayer(false);

			// The Unique event goes out once, guarded by the flag kept in UsageManager, while the
			// Session event below uses the fragment's own deleteSent field.
			if (UsageManager.isDeleteUniqueSent(effectFragment.getActivity()) == false) {
				MainActivity.sendEvent(effectFragment.getActivity(), "Usage", "Unique", "DeleteTattoo", 1L);
				UsageManager.setDeleteUniqueSent(effectFragment.getActivity(), true);
			}

			// The session event is sent only while deleteSent is not yet set.
			if (!effectFragment.deleteSent) {
				MainActivity.sendEvent(effectFragment.getActivity(), "Usage", "Session", "DeleteTattoo", 1L);
				effectFragment.deleteSent = true;
			}
		}
	}

}
