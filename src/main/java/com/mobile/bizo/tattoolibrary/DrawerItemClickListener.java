/*
 * Turns a drawer list tap into a DrawerItemSelectListener call with the owning drawer and the
 * TattooInfo at the tapped position.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	private ChooserDrawer drawer;
	private DrawerItemSelectListener listener;

	DrawerItemClickListener(
			ChooserDrawer drawer,
			DrawerItemSelectListener selectListener) {
		this.drawer = drawer;
		listener = selectListener;
	}

	@Override
	public void onItemClick(
			AdapterView view,
			View drawerItemView,
			int position,
			long drawerItemId) {
		TattooInfo category = (TattooInfo) view.getItemAtPosition(position);
		// With no listener the tap does nothing.
		if (listener != null)
			listener.onItemSelected(drawer, category);
	}
}
