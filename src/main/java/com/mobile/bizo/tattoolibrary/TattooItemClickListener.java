/*
 * Sends a thumbnail tap to the adapter's selection listener with the tattoo and its category from
 * categoryByTattoo; the listener is read at tap time.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class TattooItemClickListener implements View.OnClickListener {
	private TattooChooserGridAdapter adapter;
	private TattooAsset asset;

	TattooItemClickListener(
			TattooChooserGridAdapter adapter,
			TattooAsset tattoo) {
		this.adapter = adapter;
		asset = tattoo;
	}

	@Override
	public void onClick(View view) {
		if (adapter.selectionListener != null)
			adapter.selectionListener
					.onTattooSelected(
							asset,
							(TattooInfo) adapter.categoryByTattoo
									.get(asset));
	}
}
