/*
 * Sets up a side drawer that lists categories. It sizes the drawer panel from the screen width,
 * fills its list through DrawerAdapter, and routes taps through DrawerItemClickListener to the
 * given select listener together with this drawer.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.bizo.funny.facechanger.R;

import java.util.List;

public final class ChooserDrawer {
	private DrawerLayout drawerLayout = null;
	private ViewGroup drawerView = null;
	private ListView drawerList = null;
	private DrawerAdapter drawerAdapter = null;

	public ChooserDrawer(
			Context context,
			DrawerLayout layout,
			List categories,
			DrawerItemSelectListener selectListener) {
		drawerLayout = layout;
		drawerView =
				(ViewGroup) layout.findViewById(R.id.tattooChooser_drawer);
		drawerList =
				(ListView) layout.findViewById(R.id.tattooChooser_drawerList);
		android.support.v4.widget.DrawerLayout.LayoutParams drawerLayoutParams =
				(android.support.v4.widget.DrawerLayout.LayoutParams) drawerView
						.getLayoutParams();
		// The drawer takes 40% of the screen width, truncated to whole pixels; a 1080 px wide
		// screen gives 432 px.
		drawerLayoutParams.width =
				(int) (0.4F * (float) context.getResources()
						.getDisplayMetrics().widthPixels);
		drawerView.setLayoutParams(drawerLayoutParams);
		drawerAdapter = new DrawerAdapter(context, categories);
		drawerList.setAdapter(drawerAdapter);
		// Passing this lets the select listener receive the drawer the tap came from.
		drawerList.setOnItemClickListener(new DrawerItemClickListener(
				this,
				selectListener));
	}

	public void openDrawer() {
		drawerLayout.openDrawer(drawerView);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerView);
	}
}
