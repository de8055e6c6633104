package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Every call uses the overlay's gravity: openDrawer when isDrawerOpen returns false, otherwise closeDrawer.
 */
final class DrawerToggleClickListener implements View.OnClickListener {
	private DrawerToggleOverlay overlay;

	DrawerToggleClickListener(DrawerToggleOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onClick(View v) {
		if(!this.overlay.drawerLayout.isDrawerOpen(this.overlay.gravity)) {
			this.overlay.drawerLayout.openDrawer(this.overlay.gravity);
		} else {
			this.overlay.drawerLayout.closeDrawer(this.overlay.gravity);
		}
	}
}
