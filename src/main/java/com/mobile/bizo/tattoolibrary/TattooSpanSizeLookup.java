/*
 * Gives category headers both columns of the two-span grid and tattoos one column, so each header
 * fills its own full-width row.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v7.widget.GridLayoutManager;

final class TattooSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	private TattooChooserGridAdapter adapter = null;

	TattooSpanSizeLookup(TattooChooserGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getSpanSize(int position) {
		// Positions past the end of visibleItems get one span instead of throwing.
		if (adapter.visibleItems.size() > position
				&& adapter.visibleItems.get(position) instanceof TattooInfo)
			return 2;
		else
			return 1;
	}
}
