/*
 * Confirm button handler that checks the selected area and either passes the tattoo to the
 * fragment's callback or shows a short error toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class ConfirmClickListener implements View.OnClickListener {
	private CreateTattooFragment owner;

	ConfirmClickListener(CreateTattooFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// Clicks before the tattoo is set up do nothing.
		if (owner.tattooReady) {
			final RectF selected = owner.tattooView.getSelectedOrgArea();
			// The area is in 0..1 image fractions and must overlap the unit square with positive
			// size: (0.2,0.2,0.8,0.9) passes, (1.2,0,1.5,1) does not.
			boolean validArea = RectF.intersects(selected, new RectF(0, 0, 1, 1));
			validArea = validArea && selected.width() > 0 && selected.height() > 0;

			if (validArea) {
				owner.callback.onTattooConfirmed(owner.sourceBitmap, owner.maskBitmap, owner.tattooView.getSelectedOrgArea());
			}
			else {
				Toast.makeText(owner.getActivity(), R.string.create_tattoo_invalid_area, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
