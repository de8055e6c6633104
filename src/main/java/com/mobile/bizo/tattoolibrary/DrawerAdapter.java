/*
 * Builds the drawer's category rows, each showing a category's bitmap and name from one item
 * layout. The list reuses rows, and a DrawerItemHolder kept in each row's tag saves the child view
 * lookups when a row is reused.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;

import java.util.List;

final class DrawerAdapter extends ArrayAdapter<TattooInfo> {
	private LayoutInflater inflater;
	private int layoutResId;

	public DrawerAdapter(Context context, List categories) {
		this(context, R.layout.tattoo_chooser_drawer_item, categories);
	}

	private DrawerAdapter(
			Context context,
			int drawerItemLayoutResId,
			List categories) {
		super(context, drawerItemLayoutResId, categories);
		inflater = LayoutInflater.from(context);
		layoutResId = drawerItemLayoutResId;
	}

	@Override
	public View getView(
			int position,
			View reusableDrawerItemView,
			ViewGroup parent) {
		TattooInfo category = getItem(position);
		ImageView iconView = null;
		TextView labelView = null;
		// A fresh row is inflated and its child views stored in its tag; a reused row already
		// carries that holder from an earlier call.
		if (reusableDrawerItemView == null) {
			reusableDrawerItemView =
					inflater.inflate(layoutResId, parent, false);
			iconView =
					(ImageView) reusableDrawerItemView
							.findViewById(R.id.tattooChooserDrawerItem_icon);
			labelView =
					(TextView) reusableDrawerItemView
							.findViewById(R.id.tattooChooserDrawerItem_label);
			DrawerItemHolder drawerItemHolder =
					new DrawerItemHolder(iconView, labelView);
			reusableDrawerItemView.setTag(drawerItemHolder);
		} else {
			DrawerItemHolder drawerItemHolder =
					(DrawerItemHolder) reusableDrawerItemView.getTag();
			iconView = drawerItemHolder.iconView;
			labelView = drawerItemHolder.labelView;
		}

		// Row height is half the list's current width, so a 432 px wide list gives 216 px rows;
		// before layout the width can be 0, which gives a 0 height.
		int itemWidth = parent.getWidth();
		ViewGroup.LayoutParams layoutParams = reusableDrawerItemView.getLayoutParams();
		layoutParams.height = (int) ((float) itemWidth * 0.5F);
		reusableDrawerItemView.setLayoutParams(layoutParams);
		// The category bitmap is loaded again on every bind, including binds of reused rows.
		iconView.setImageBitmap(category.loadBitmap(getContext()));
		labelView.setText(category.getName(getContext()));
		labelView.setMaxLines(2);

		return reusableDrawerItemView;
	}
}
