/*
 * Keeps a drawer row's icon and label views in the row's tag so DrawerAdapter can rebind without
 * lookups.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.ImageView;
import android.widget.TextView;

final class DrawerItemHolder {
	public final ImageView iconView;
	public final TextView labelView;

	public DrawerItemHolder(
			ImageView iconView,
			TextView labelView) {
		this.iconView = iconView;
		this.labelView = labelView;
	}
}
