/*
 * Drives the right-hand drawer. It sizes the drawer and its title from the screen and wires the
 * layer and filter lists to adapters. One seek bar switches between a 0–100 value mode and a
 * 0–1791 color mode. showOnly keeps exactly one of the layer list, the filter list and the seek
 * bar container visible. The bar's own drawables are saved at construction so value mode can
 * restore them; the color-mode gradient arrives later, when ColorGradientLayoutListener writes the
 * package-private fields.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.mobile.bizo.common.IProgressValueConverter;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.ItemListModel;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.LinkedList;
import java.util.List;

public final class RightDrawerController {
	private final DrawerLayout drawerLayout;
	private ViewGroup rightDrawer;
	private ViewGroup titleContainer;
	private TextFitTextView titleView;
	private ListView layersList;
	private LayerListAdapter layersAdapter;
	private ItemListModel layersModel;
	/**
	 * The same list instance the layers adapter was built with; getLayers returns it directly, so
	 * callers edit what the adapter shows.
	 */
	private List layerItems;
	private ListView filtersList;
	private EffectFilterAdapter filtersAdapter;
	private ItemListModel filtersModel;
	private EffectFilter[] effectFilters;
	private ViewGroup seekBarContainer;
	/**
	 * Package-private so ColorGradientLayoutListener can read its height and its view tree
	 * observer.
	 */
	VerticalSeekBar seekBar;
	private Button resetButton;
	private int drawerWidth;
	/**
	 * The seek bar's drawables as inflated, kept so showValueSeekBar can put them back after color
	 * mode.
	 */
	private Drawable progressDrawable;
	private Drawable thumbDrawable;
	/**
	 * Null until ColorGradientLayoutListener runs on the seek bar's first sized layout.
	 */
	Drawable gradientDrawable;
	private Drawable colorThumbDrawable;
	private IProgressValueConverter colorConverter;

	public RightDrawerController(Context context, DrawerLayout drawerLayout) {
		this.layerItems = new LinkedList();
		this.effectFilters = EffectFilter.values();
		this.colorConverter = new ColorProgressConverter(this);

		this.drawerLayout = drawerLayout;
		this.rightDrawer = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer);
		this.titleContainer = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer_title_container);
		this.titleView = (TextFitTextView) drawerLayout.findViewById(R.id.right_drawer_title);
		this.layersList = (ListView) drawerLayout.findViewById(R.id.layers_list);
		this.filtersList = (ListView) drawerLayout.findViewById(R.id.filters_list);
		this.seekBarContainer = (ViewGroup) drawerLayout.findViewById(R.id.right_seekbar_container);
		this.seekBar = (VerticalSeekBar) drawerLayout.findViewById(R.id.right_seekbar);
		this.resetButton = (Button) drawerLayout.findViewById(R.id.right_reset);

		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) this.rightDrawer.getLayoutParams();
		// Example: a screen 1080 pixels wide gives a 324-pixel drawer; drawerWidth keeps that
		// value for applyPadding.
		layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.3f);
		this.rightDrawer.setLayoutParams(layoutParams);
		this.drawerWidth = layoutParams.width;
		ViewGroup.LayoutParams titleLayoutParams = this.titleContainer.getLayoutParams();
		// Example: a screen 1920 pixels tall gives a 144-pixel title row.
		titleLayoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.075f);
		this.titleContainer.setLayoutParams(titleLayoutParams);
		this.titleView.setMaxLines(1);
		this.layersModel = new ItemListModel();
		this.layersAdapter = new LayerListAdapter(context, this.layersModel, this.layerItems);
		this.layersList.setAdapter(this.layersAdapter);
		this.filtersModel = new ItemListModel();
		this.filtersAdapter = new EffectFilterAdapter(context, this.filtersModel, this.effectFilters);
		this.filtersList.setAdapter(this.filtersAdapter);
		this.progressDrawable = seekBar.getProgressDrawable();
		this.thumbDrawable = seekBar.getThumbDrawable();
		this.colorThumbDrawable = context.getResources().getDrawable(R.drawable.right_drawer_color_seekbar_thumb);
		// Registered before any layout has run, so the gradient is built on the first pass in
		// which the bar has a height.
		seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ColorGradientLayoutListener(this, context));
		// Starts with the value seek bar, then showLayersWithTitle makes the layer list the visible
		// view.
		showValueSeekBar();
		showLayersWithTitle(context.getString(R.string.option_layers));
	}

	public final IProgressValueConverter getColorConverter() {
		return this.colorConverter;
	}

	public final ViewGroup getRightDrawer() {
		return this.rightDrawer;
	}

	public final ListView getLayersList() {
		return this.layersList;
	}

	public final ListView getFiltersList() {
		return this.filtersList;
	}

	public final VerticalSeekBar getSeekBar() {
		return this.seekBar;
	}

	public final Button getResetButton() {
		return this.resetButton;
	}

	public final void setTitle(String title) {
		this.titleView.setText(title);
	}

	public final void showLayersWithTitle(String title) {
		setTitle(title);
		showLayers();
	}

	public final void showLayers() {
		showOnly(this.layersList);
	}

	public final void showFilters() {
		showOnly(this.filtersList);
	}

	public final void showValueSeekBar() {
		configureSeekBar(this.progressDrawable, this.thumbDrawable, 100);
	}

	public final void showColorSeekBar() {
		// Max 1791 makes progress 0 to 1791 cover all seven 256-step segments of
		// ColorProgressConverter.
		configureSeekBar(this.gradientDrawable, this.colorThumbDrawable, 1792 - 1);
	}

	/**
	 * Shows the container first, then swaps the drawables and sets max, so the same bar serves
	 * both modes.
	 */
	private void configureSeekBar(Drawable progressDrawable, Drawable thumbDrawable, int max) {
		showOnly(seekBarContainer);
		seekBar.setProgressDrawable(progressDrawable);
		seekBar.setThumb(thumbDrawable);
		seekBar.setMax(max);
	}

	/**
	 * INVISIBLE rather than GONE keeps all three views' space in the layout while switching.
	 */
	private void showOnly(View visible) {
		View[] views = new View[] { layersList, filtersList, seekBarContainer };
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			view.setVisibility((visible == view) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public final List getLayers() {
		return this.layerItems;
	}

	public final void setLayers(List layerItems) {
		// The adapter keeps the list it was made with, so a new list is copied into that one.
		if (layerItems != this.layerItems) {
			this.layerItems.clear();
			this.layerItems.addAll(layerItems);
		}
		// Passing the held list itself skips the copy, which would otherwise clear it before
		// adding from it; the adapter is notified in both cases.
		this.layersAdapter.notifyDataSetChanged();
	}

	public final void applyPadding(float padding) {
		// Right padding is 4% of drawerWidth: 324 gives 12.96, truncated to 12. The other paddings
		// stay as they are.
		int rightPadding = (int) (drawerWidth * 0.04f);
		this.rightDrawer.setPadding(this.rightDrawer.getPaddingLeft(), this.rightDrawer.getPaddingTop(), rightPadding, this.rightDrawer.getPaddingBottom());
	}

	public final void openDrawer() {
		this.drawerLayout.openDrawer(this.rightDrawer);
	}

	public final void closeDrawer() {
		this.drawerLayout.closeDrawer(this.rightDrawer);
	}
}
