/*
 * Reports a rotation's outcome to EffectFragment: success refreshes it, failure shows an error
 * toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

final class RotateFinishedListener implements RotationCallback {

	private EffectFragment effectFragment;

	RotateFinishedListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onResult(boolean valid) {
		if (valid)
			effectFragment.refresh();
		else
			Toast.makeText(effectFragment.getActivity(), "Error while rotating photo", Toast.LENGTH_SHORT).show();
		// Cleared on either outcome, so a failure never leaves the fragment busy.
		effectFragment.busy = false;
	}

}
