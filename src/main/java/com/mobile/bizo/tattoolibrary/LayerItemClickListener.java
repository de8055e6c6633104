/*
 * Layer list handler that closes the side panel, selects the clicked layer and logs usage events,
 * each at most once per its guarding flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class LayerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private EffectFragment fragment;

	LayerItemClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter must supply ImageData items; any other type fails this cast.
		ImageData imageData = (ImageData)parent.getItemAtPosition(position);
		RightDrawerController sidePanel = this.fragment.getSidePanel();
		sidePanel.closeDrawer();
		this.fragment.selectLayer(!imageData.indexed, imageData.index);
		// The unique event is guarded by a flag read and written through UsageManager for the
		// activity, separate from the per-fragment session flag below.
		if(!UsageManager.isSwitchLayerUniqueSent(this.fragment.getActivity())) {
			MainActivity.sendEvent(this.fragment.getActivity(), "Usage", "Unique", "SwitchLayer", 1L);
			UsageManager.setSwitchLayerUniqueSent(this.fragment.getActivity(), true);
		}

		// The session event is sent only while switchLayerSent is false, and this sets it to
		// true.
		if(!this.fragment.switchLayerSent) {
			MainActivity.sendEvent(this.fragment.getActivity(), "Usage", "Session", "SwitchLayer", 1L);
			this.fragment.switchLayerSent = true;
		}

	}
}
