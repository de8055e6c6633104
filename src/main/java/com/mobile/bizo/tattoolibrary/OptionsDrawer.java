/*
 * Manages the options side drawer: a fixed, ordered catalogue of option elements, a list adapter
 * over a changing visible subset, and open and close calls on the drawer. The constructor sizes
 * the drawer to 40 percent of the screen width and shows every option. filterOptions later
 * rebuilds the visible subset from the full catalogue using a caller's predicate, and isSupported
 * is a ready-made test by layer mode. The adapter is then told to refresh.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.LayoutParams;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.OptionElement.LayoutType;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.tattoolibrary.OptionElement.SupportedLayers;
import com.mobile.bizo.widget.TextSizeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OptionsDrawer {
	/**
	 * Array order is display order. Separators use 0 for both text and icon together with the
	 * SEPARATOR layout. Photo-only rotation entries and tattoo-only adjustment entries share the
	 * upper row, while menu, rate and share sit in the lower row.
	 */
	private static final OptionElement[] OPTIONS = new OptionElement[] {
		new OptionElement(R.string.option_layers, R.drawable.option_layers, OptionType.LAYERS, SupportedLayers.BOTH, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_add_tattoo, R.drawable.option_add_tattoo, OptionType.ADD_TATTOO, SupportedLayers.BOTH, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_opacity, R.drawable.option_opacity, OptionType.OPACITY, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_height, R.drawable.option_height, OptionType.HEIGHT, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_width, R.drawable.option_width, OptionType.WIDTH, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_flip_horizontal, R.drawable.option_flip_horizontal, OptionType.FLIP_HORIZONTAL, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_flip_vertical, R.drawable.option_flip_vertical, OptionType.FLIP_VERTICAL, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_color, R.drawable.option_color, OptionType.COLOR, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_contrast, R.drawable.option_contrast, OptionType.CONTRAST, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_brightness, R.drawable.option_brightness, OptionType.BRIGHTNESS, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_reset, R.drawable.option_reset, OptionType.RESET, SupportedLayers.TATTOO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_rotate_ccw, R.drawable.option_rotate_ccw, OptionType.ROTATE_CCW, SupportedLayers.PHOTO, LayoutType.UPPER_ROW),
		new OptionElement(R.string.option_rotate_cw, R.drawable.option_rotate_cw, OptionType.ROTATE_CW, SupportedLayers.PHOTO, LayoutType.UPPER_ROW),
		
		new OptionElement(0, 0, OptionType.SEPARATOR, SupportedLayers.BOTH, LayoutType.SEPARATOR),
		new OptionElement(R.string.option_filters, R.drawable.option_filters, OptionType.FILTERS, SupportedLayers.BOTH, LayoutType.UPPER_ROW, true),
		new OptionElement(0, 0, OptionType.SEPARATOR, SupportedLayers.BOTH, LayoutType.SEPARATOR),
		
		new OptionElement(R.string.option_menu, R.drawable.option_menu, OptionType.MENU, SupportedLayers.BOTH, LayoutType.LOWER_ROW),
		new OptionElement(R.string.option_rate, R.drawable.option_rate, OptionType.RATE, SupportedLayers.BOTH, LayoutType.LOWER_ROW),
		new OptionElement(R.string.option_share_app, R.drawable.option_share, OptionType.SHARE, SupportedLayers.BOTH, LayoutType.LOWER_ROW)
	};
	
	private final DrawerLayout drawerLayout;
	private ViewGroup leftDrawer;
	private ListView optionsList;
	/**
	 * The same list object is handed to the adapter, so filterOptions edits it in place rather
	 * than replacing it.
	 */
	private List<OptionElement> visibleOptions;
	private OptionsAdapter adapter;
	
	private TextSizeHelper textSizeHelper;
	
	/**
	 * drawerLayout must contain left_drawer and options_list, and left_drawer must carry
	 * DrawerLayout layout params, or the cast below fails.
	 */
	public OptionsDrawer(Context context, DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
		leftDrawer = (ViewGroup) drawerLayout.findViewById(R.id.left_drawer);
		optionsList = (ListView) drawerLayout.findViewById(R.id.options_list);
		
		// The copy is needed because the list from Arrays.asList has a fixed size, and clear in
		// filterOptions would throw on it.
		visibleOptions = new ArrayList<OptionElement>(Arrays.asList(OPTIONS));
		
		LayoutParams layoutParams = (LayoutParams) leftDrawer.getLayoutParams();
		// Example: a 1080 px wide screen gives a 432 px drawer.
		layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4f);
		leftDrawer.setLayoutParams(layoutParams);
		
		textSizeHelper = new TextSizeHelper();
		
		adapter = new OptionsAdapter(context, textSizeHelper, visibleOptions);
		
		optionsList.setAdapter(adapter);
	}
	
	public void openDrawer() {
		drawerLayout.openDrawer(leftDrawer);
	}
	
	public void closeDrawer() {
		drawerLayout.closeDrawer(leftDrawer);
	}
	
	public ListView getOptionsList() {
		return optionsList;
	}
	
	public void filterOptions(OptionFilter filter) {
		// Each filter run starts the shared TextSizeHelper at 50 again before the rows rebind.
		textSizeHelper.setTextSize(50.0f);
		visibleOptions.clear();
		
		// Filtering always starts from the full catalogue, so each filter replaces the previous
		// one rather than narrowing it further.
		for(OptionElement element : OPTIONS) {
			if(filter.accept(element)) {
				visibleOptions.add(element);
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Example: ROTATE_CW, marked PHOTO, passes only when currentMode is PHOTO, while LAYERS,
	 * marked BOTH, passes in any mode.
	 */
	public static boolean isSupported(OptionElement option, SupportedLayers currentMode) {
		return option.supportedLayers == SupportedLayers.BOTH || option.supportedLayers == currentMode;
	}
	
}
