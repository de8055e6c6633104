/*
 * List item handler that applies the clicked filter to the effect fragment.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class FilterItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private EffectFragment fragment;

	FilterItemClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter must supply EffectFilter items; any other type fails this cast.
		EffectFilter effectFilter = (EffectFilter)parent.getItemAtPosition(position);
		this.fragment.setEffectFilter(effectFilter);
	}
}
