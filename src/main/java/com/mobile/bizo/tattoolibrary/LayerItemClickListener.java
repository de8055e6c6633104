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
		ImageData imageData = (ImageData)parent.getItemAtPosition(position);
		SidePanelLayout sidePanel = this.fragment.getSidePanel();
		sidePanel.close();
		// selectLayer receives the negation of indexed.
		this.fragment.selectLayer(!imageData.indexed, imageData.index);
		// The unique event is sent once, after which UsageManager records it as logged.
		if(!UsageManager.isLayerSwitchLogged(this.fragment.getActivity())) {
			MainActivity.sendAnalyticsEvent(this.fragment.getActivity(), "Usage", "Unique", "SwitchLayer", 1L);
			UsageManager.setLayerSwitchLogged(this.fragment.getActivity(), true);
		}

		// The session event is sent only while layerDeletePending is false, and this sets it to
		// true.
		if(!this.fragment.layerDeletePending) {
			MainActivity.sendAnalyticsEvent(this.fragment.getActivity(), "Usage", "Session", "SwitchLayer", 1L);
			this.fragment.layerDeletePending = true;
		}

	}
}
