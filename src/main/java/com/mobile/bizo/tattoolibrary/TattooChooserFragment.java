/*
 * Shows a full-screen dialog with a searchable grid of tattoos grouped by category, a category
 * drawer, category tabs and an optional buy-all bar. onAttach takes the activity as the action
 * listener. onCreateView builds the grid adapter from MainActivity and wires the search box,
 * drawer and tabs to small listener classes that call back into this fragment's fields; it then
 * selects the app tab and any defaultCategoryName argument. Tabs, drawer picks and the adapter's
 * top-category reports all end by scrolling the grid's layout manager or changing which tab is
 * highlighted. onDestroyView detaches the content listener, releases the adapter and bitmaps and
 * dismisses the shared static dialog.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitGroup;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DialogFragment with tattoo chooser (grid of tattoos). See {@link TattooChooserActionListener} for callbacks.
 */
public class TattooChooserFragment extends BaseDialogFragment {
  protected ViewGroup contentContainer;
  protected RecyclerView recyclerView;
  protected TattooChooserGridAdapter adapter;
  protected ChooserDrawer drawer;
  protected TattooChooserActionListener listener;
  protected TextView searchView;
  /**
   * Static, so all instances share it; onDestroyView dismisses it and clears the reference.
   */
  protected static AlertDialog dialog;
  /**
   * Read from the "hideBuyAll" argument in onCreate; when true, the buy-all bar stays hidden even
   * for users who are not pro.
   */
  private boolean hideBuyAll;
  private ViewGroup buyAllContainer;
  private View buyAllButton;
  private View drawerButton;
  private Bitmap clearBitmap;
  private ViewGroup tabContainer;
  private ViewGroup appTab;
  /**
   * Maps each tab view to its category id: null for the app tab and "custom" for the custom tab.
   * Its size is the tab count used to decide whether to hide the tab row.
   */
  private Map tabViewsByCategory = new HashMap();
  private TextFitGroup categoryTabsHelper;
  private GridLayoutManager layoutManager;
  private Dialog dialogRef;

  /**
   * Redraws the whole grid for the new purchase state and hides the buy-all bar whichever way the
   * state changed.
   */
  @Override
  public final void onPurchaseChanged(boolean oldIsProVersion, boolean isProVersion) {
    super.onPurchaseChanged(oldIsProVersion, isProVersion);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    if (buyAllContainer != null) {
      buyAllContainer.setVisibility(View.GONE);
    }
  }

  public final void refreshAdapter() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the arguments or the key are missing, the value defaults to false and the bar can show.
    this.hideBuyAll = getArguments() != null && getArguments().getBoolean("hideBuyAll", false);
    this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.tattoo_chooser, container, false);
    tabContainer = (ViewGroup) view.findViewById(R.id.tattooChooser_tabContainer);
    buyAllContainer = (ViewGroup) view.findViewById(R.id.tattooChooser_buyAllContainer);
    buyAllButton = view.findViewById(R.id.tattooChooser_buyAll);

    // Hidden for pro users or when hideBuyAll is set.
    buyAllContainer.setVisibility(isProVersion() || hideBuyAll ? View.GONE : View.VISIBLE);
    buyAllButton.setOnClickListener(new BuyAllClickListener(this));

    recyclerView = (RecyclerView) view.findViewById(R.id.tattooChooser_grid);
    // Both sizes come from the screen width. On a screen 1080 px wide, a thumbnail is 1080 / 2.5 =
    // 432 px high and a category row is 1080 / 6 = 180 px.
    final int thumbnailHeight = (int) (getDisplaySize().x / 2.5f);
    final int categoryHeight = (int) (getDisplaySize().x / 6f);
    // The host activity must be a MainActivity; otherwise these casts throw ClassCastException.
    adapter = new TattooChooserGridAdapter((MainActivity) getActivity(), ((MainActivity) getActivity()).getTattooSource(), thumbnailHeight, categoryHeight);
    adapter.setLockIcons(((MainActivity) getActivity()).getLockBitmap(), ((MainActivity) getActivity()).getLockBadgeDecorator());
    adapter.setNewLabelIcons(((MainActivity) getActivity()).getNewLabelBitmap(), ((MainActivity) getActivity()).getNewLabelBadgeDecorator());
    adapter.setSelectionListener(new TattooSelectListener(this));
    // Registers for entry-ready events. onDestroyView unregisters by passing null.
    getApp().getContentManager().setListener(new TattooSearchListener(this));
    recyclerView.setAdapter(adapter);
    // The layout manager comes from the adapter and is kept so scrollToPosition can use it.
    layoutManager = adapter.createLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    DrawerLayout drawerLayout = (DrawerLayout) view.findViewById(R.id.tattooChooser_drawerLayout);
    drawer = new ChooserDrawer(getContext(), drawerLayout, adapter.getCategories(), new CategorySelectListener(this));
    drawerButton = view.findViewById(R.id.tattooChooser_drawerButton);
    drawerButton.setOnClickListener(new DrawerButtonClickListener(this));
    ClearableAutoCompleteTextView searchView = (ClearableAutoCompleteTextView) view.findViewById(R.id.tattooChooser_search);
    // Tag names are copied into a list and sorted, so suggestions appear in alphabetical order.
    // Threshold 1 shows them after the first typed character.
    ArrayList tagList = new ArrayList(adapter.getTagNames());
    Collections.sort(tagList);
    ArrayAdapter autoCompleteAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, tagList);
    searchView.setAdapter(autoCompleteAdapter);
    searchView.setThreshold(1);
    searchView.addTextChangedListener(new SearchTextWatcher(this));
    clearBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tattoo_chooser_search_clear);
    searchView.setClearBitmap(clearBitmap);
    searchView.setHint(R.string.tattoo_chooser_search_hint);
    // The field is assigned here, before setupTabs and selectTab, because selectTab calls setText
    // on it.
    this.searchView = searchView;
    setupTabs(view);

    // With only the app tab, meaning there is no "custom" category, the whole tab row is hidden.
    if (tabViewsByCategory.size() < 2) {
      tabContainer.setVisibility(View.GONE);
    }

    adapter.setCategoryListener(new CategoryChangeListener(this));
    // The app tab maps to null, which matches no category id, so this clears the search and
    // scrolls to position 0.
    selectTab(appTab);

    String defaultCategoryName = null;
    if (getArguments() != null) {
      defaultCategoryName = getArguments().getString("defaultCategoryName");
    }

    // selectCategoryByName only scrolls, so the app tab stays highlighted. A name that matches no
    // category leaves the grid at the top.
    if (defaultCategoryName != null) {
      selectCategoryByName(defaultCategoryName);
    }

    return view;
  }

  /**
   * The app tab is always added; the custom tab is added only when the adapter has a category with
   * id "custom". Overriders can add more tabs through addTab.
   */
  protected void setupTabs(View parentView) {
    categoryTabsHelper = new TextFitGroup();
    appTab = addTab(parentView, R.id.tattooChooser_tabAppTattoos, R.drawable.category_other, R.string.tattoo_chooser_tab_app_tattoos, null);
    boolean hasCustomCategory = false;
    for (TattooInfo category : (List<TattooInfo>) adapter.getCategories()) {
      if ("custom".equals(category.getId())) {
        hasCustomCategory = true;
        break;
      }
    }
    if (hasCustomCategory) {
      addTab(parentView, R.id.tattooChooser_tabCustomTattoos, R.drawable.category_custom, R.string.tattoo_chooser_tab_custom_tattoos, "custom");
    }
  }

  /**
   * Takes a tab view that already exists in the layout, by id, instead of inflating one. It fills
   * the icon and label, adds the label to the text-fit group and records the view with categoryId.
   * A missing id makes findViewById return null, and the next line throws NullPointerException.
   */
  protected final ViewGroup addTab(View parentView, int tabViewId, int iconResId, int labelResId, String categoryId) {
    ViewGroup tabView = (ViewGroup) parentView.findViewById(tabViewId);
    ImageView tabIconView = (ImageView) tabView.findViewById(R.id.tattooChooserTab_icon);
    final TextFitTextView tabTextView = (TextFitTextView) tabView.findViewById(R.id.tattooChooserTab_text);
    tabIconView.setImageResource(iconResId);
    categoryTabsHelper.add(tabTextView);
    tabTextView.setText(labelResId);
    tabView.setOnClickListener(new TabClickListener(this, tabView));
    tabViewsByCategory.put(tabView, categoryId);
    return tabView;
  }

  /**
   * Clearing the search first runs the text watcher, which resets the adapter filter before the
   * scroll. A tab with no matching category scrolls to 0. Afterwards only this tab is marked
   * selected.
   */
  protected final void selectTab(View tabView) {
    searchView.setText("");
    String category = (String) tabViewsByCategory.get(tabView);
    if (!selectCategoryByName(category)) {
      scrollToPosition(0);
    }
    for (View v : (Set<View>) tabViewsByCategory.keySet()) {
      v.setSelected(tabView == v);
    }
  }

  /**
   * Example: "custom" marks the custom tab and sets found. An id with no tab, such as "animals",
   * unmarks all tabs and then marks the app tab. category must not be null, because equals is
   * called on it.
   */
  protected final void selectTabByCategory(String category) {
    boolean found = false;
    for (Map.Entry e : (Set<Map.Entry>) tabViewsByCategory.entrySet()) {
      boolean viewSelected = category.equals(e.getValue());
      found |= viewSelected;
      ((View) e.getKey()).setSelected(viewSelected);
    }
    if (!found) {
      appTab.setSelected(true);
    }
  }

  protected final void selectCategory(TattooInfo category) {
    // Offset 0 puts the category's adapter position at the very top of the grid.
    scrollToPosition(adapter.indexOfItem(category));
  }

  private void scrollToPosition(int pos) {
    layoutManager.scrollToPositionWithOffset(pos, 0);
  }

  /**
   * Ids are compared by exact string equality. The method returns false without scrolling when
   * nothing matches, including when name is null.
   */
  private boolean selectCategoryByName(String name) {
    for (TattooInfo category : (List<TattooInfo>) adapter.getCategories()) {
      if (category.getId().equals(name)) {
        selectCategory(category);
        return true;
      }
    }
    return false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching first stops new entry-ready events from posting SearchResultRunnables to a view
    // that is being torn down.
    getApp().getContentManager().setListener((EntryListener) null);
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
    }
    if (adapter != null) {
      adapter.release();
      // With adapter null, any SearchResultRunnable already posted skips its update.
      adapter = null;
    }
    // The clear bitmap is removed from the search view before it is recycled, so the view no
    // longer holds a recycled bitmap.
    if (searchView != null && searchView instanceof ClearableAutoCompleteTextView) {
      ((ClearableAutoCompleteTextView) searchView).setClearBitmap(null);
    }
    if (clearBitmap != null) {
      clearBitmap.recycle();
      clearBitmap = null;
    }
    AppUtils.bitmapCache.evictAll();

    // Any error from dismiss is ignored, and the static reference is cleared either way.
    if (dialog != null) {
      try {
        dialog.dismiss();
      } catch (Throwable t) {
      }
      dialog = null;
    }

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialogRef = super.onCreateDialog(savedInstanceState);
    // requestWindowFeature must run before the dialog's content is set, which is why it is called
    // as soon as the dialog is created.
    dialogRef.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialogRef;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Both portions are 1, so this returns the full display size in pixels, for example 1080 x 1920.
   */
  private Point getDisplaySize() {
    final float contentWidthPortion = 1;
    final float contentHeightPortion = 1;

    final int contentWidth = (int) (contentWidthPortion * getResources().getDisplayMetrics().widthPixels);
    final int contentHeight = (int) (contentHeightPortion * getResources().getDisplayMetrics().heightPixels);
    return new Point(contentWidth, contentHeight);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // onAttach runs before onCreateView, so an activity that does not implement
    // TattooChooserActionListener fails here, before any click listener can use listener.
    try {
      listener = (TattooChooserActionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnTattooChooserActionSelected");
    }
  }
}
