/*
 * Adds an overlay view to the window's root that opens and closes one drawer of a DrawerLayout and
 * slides along with it. The constructor resolves the drawer's absolute gravity, inflates the
 * overlay, wires its clickable views to a toggle click listener and a touch listener, and installs
 * itself as the DrawerLayout's drawer listener. Drawer events move the overlay in onDrawerSlide
 * and are then forwarded to the listener given to setDrawerListener. The touch and click listeners
 * read the package-visible overlayView, drawerLayout and gravity fields.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public final class DrawerToggleOverlay implements DrawerLayout.DrawerListener {
	View overlayView;
	DrawerLayout drawerLayout;
	private ViewGroup container;
	private DrawerLayout.DrawerListener drawerListener;
	private WindowManager windowManager;
	private View drawer;
	/**
	 * Absolute gravity of the drawer, with START and END resolved by layout direction; it places
	 * the overlay and picks the slide direction.
	 */
	int gravity;
	private View.OnClickListener toggleClickListener = new DrawerToggleClickListener(this);
	private View.OnTouchListener touchListener = new DrawerOverlayTouchListener(this);

	private DrawerToggleOverlay(DrawerLayout parent, View drawerView, int overlayLayout, Point overlaySize, Integer[] clickIds) {
		this.drawer = drawerView;
		this.gravity = GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(drawerView));
		this.drawerLayout = parent;
		// The overlay is added to the topmost view of the hierarchy, not to the DrawerLayout
		// itself.
		this.container = (ViewGroup)this.drawerLayout.getRootView();
		LayoutInflater inflater = (LayoutInflater)this.drawerLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.overlayView = inflater.inflate(overlayLayout, this.container, false);
		this.windowManager = (WindowManager)this.drawerLayout.getContext().getSystemService(Context.WINDOW_SERVICE);

		this.windowManager.getDefaultDisplay();

		List<View> clickables = new LinkedList<>();

		for(Integer clickId : clickIds) {
			clickables.add(overlayView.findViewById(clickId));
		}

		// With no ids given, the whole overlay acts as the toggle.
		if(clickables.isEmpty()) {
			clickables.add(this.overlayView);
		}

		// Set up the clickable views
		for(View v : clickables) {
			v.setOnClickListener(this.toggleClickListener);
			v.setOnTouchListener(this.touchListener);
		}

		if(overlaySize == null) {
			// Without an explicit size, the width and height from the inflated layout's parameters
			// are used.
			overlaySize = new Point(this.overlayView.getLayoutParams().width, this.overlayView.getLayoutParams().height);
		}

		// The drawer's gravity becomes the overlay's layout gravity, placing it on the same side.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(overlaySize.x, overlaySize.y, this.gravity);

		this.container.addView(this.overlayView, params);
		// This replaces any listener already on the DrawerLayout; other code must register through
		// setDrawerListener to keep receiving drawer events.
		this.drawerLayout.setDrawerListener(this);
	}

	public static DrawerToggleOverlay create(View drawerView, int layoutResId, Point overlaySize, Integer[] idsToClick) {
		if(drawerView.getParent() instanceof DrawerLayout) {
			DrawerLayout drawerLayout = (DrawerLayout)drawerView.getParent();
			return new DrawerToggleOverlay(drawerLayout, drawerView, layoutResId, overlaySize, idsToClick);
		} else {
			// Only a direct child carries the DrawerLayout.LayoutParams whose gravity the
			// constructor reads.
			throw new IllegalArgumentException("Argument drawer must be direct child of a DrawerLayout");
		}
	}

	public final void setDrawerListener(DrawerLayout.DrawerListener listener) {
		// Holds one listener; a new call replaces the old one, and null stops forwarding.
		this.drawerListener = listener;
	}

	@Override
	public final void onDrawerClosed(View view) {
		if(this.drawerListener != null) {
			this.drawerListener.onDrawerClosed(view);
		}

	}

	@Override
	public final void onDrawerOpened(View view) {
		if(this.drawerListener != null) {
			this.drawerListener.onDrawerOpened(view);
		}

	}

	@Override
	public final void onDrawerSlide(View view, float offset) {
		// Other drawers in the same layout still have their events forwarded but do not move the
		// overlay.
		if(view == this.drawer) {
			float newX;
			// With gravity START or LEFT the overlay moves right, otherwise left. An offset of 0.5
			// on a 300 px drawer shifts it 150 px.
			if(this.gravity != Gravity.START && this.gravity != Gravity.LEFT) {
				newX = -offset * (float)this.drawer.getWidth();
			} else {
				newX = (float)this.drawer.getWidth() * offset;
			}

			this.overlayView.setTranslationX(newX);
		}

		if(this.drawerListener != null) {
			this.drawerListener.onDrawerSlide(view, offset);
		}

	}

	@Override
	public final void onDrawerStateChanged(int state) {
		if(this.drawerListener != null) {
			this.drawerListener.onDrawerStateChanged(state);
		}

	}

	public final void setOverlayVisibility(int visibility) {
		this.overlayView.setVisibility(visibility);
	}
}
