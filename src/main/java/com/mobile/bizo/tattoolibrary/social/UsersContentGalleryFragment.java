/*
 * Shows a paged grid of user-uploaded photo ids, filtered by category, by sort order and
 * optionally by the local user's own uploads. An upload button runs the image-picking flow.
 * updateData asks MainActivity for the next page of 50 ids and adds them to an ordered set, which
 * is mirrored into loadedIds for the PhotoGridAdapter. Sort order, the ownership filter, the
 * category and the loaded ids are restored from saved state, so a recreated view reuses the ids
 * instead of fetching again. The host activity must implement ItemSelectionListener.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.ImagePicker;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.UsageManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class UsersContentGalleryFragment extends BaseFragment {
  private static final String TAG = "UsersContentGalleryFragment";

  private static final String ARG_DEFAULT_SORT_ORDER = "defaultSortOrderIndex";
  private static final String ARG_DEFAULT_ONLY_MINE = "defaultOnlyMine";
  private static final String ARG_HIDE_UPLOAD = "hideUpload";

  /**
   * toString returns the localized name that onCreateView sets on each constant, so it is null
   * before the first onCreateView. The names are stored on the shared enum constants.
   */
  static enum SortOrder {
    MOST_POPULAR(R.string.users_content_sort_popular),
    MOST_RECENT(R.string.users_content_sort_recent),
    RANDOM_ORDER(R.string.users_content_sort_random);

    public final int nameStringRes;
    private String name;

    private SortOrder(int nameStringRes) {
      this.nameStringRes = nameStringRes;
    }

    public void setName(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  // core
  protected ItemSelectionListener callback;
  protected ImagePicker imagePicker = new ImagePicker();
  protected GridView gridView;
  private View uploadButton;
  private AlertDialog galleryInfoDialog;
  private Bitmap defaultThumb;
  private Picasso picasso;

  private PhotoGridAdapter adapter;
  private List categories;

  /**
   * Ids in display order, rebuilt from loadedIdSet on every updateData. The set drops duplicates
   * and keeps first-insertion order, and its size is the offset for the next page.
   */
  protected ArrayList loadedIds = new ArrayList<>();
  protected LinkedHashSet loadedIdSet = new LinkedHashSet<>();
  protected int uploadSourceIndex;
  protected int categoryIndex;
  /**
   * True when the last updateData added no new id, e.g. after an empty page or a page of
   * duplicates.
   */
  protected boolean reachedEnd;

  // UI
  private Spinner categorySpinner;
  protected AlertDialog uploadSourceDialog;

  // save/restore state
  private int scrollPosition;

  // variants
  private int sortOrderIndex;
  private boolean onlyMine;
  private SortOrder[] sortOrders;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.users_content_gallery, container, false);
    view.findViewById(R.id.usersContent_mainLayout);

    if (getArguments() != null) {
      sortOrderIndex = getArguments().getInt(ARG_DEFAULT_SORT_ORDER, 0);
      onlyMine = getArguments().getBoolean(ARG_DEFAULT_ONLY_MINE, false);
    }

    if (savedInstanceState != null) {
      scrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
      sortOrderIndex = savedInstanceState.getInt("sortOrderIndex", sortOrderIndex);
      onlyMine = savedInstanceState.getBoolean("onlyMine", onlyMine);
      // Restored ids make loadedIds non-empty, which skips the fresh fetch further down.
      if (savedInstanceState.containsKey("ids")) {
        loadedIds = savedInstanceState.getIntegerArrayList("ids");
        loadedIdSet.addAll(loadedIds);
      }
      categoryIndex = savedInstanceState.getInt("categoryPosition", 0);
    }

    sortOrders = SortOrder.values();

    for (SortOrder sortOrder : SortOrder.values()) {
      String name = getString(sortOrder.nameStringRes);
      sortOrder.setName(name);
    }

    int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

    gridView = (GridView) view.findViewById(R.id.usersContent_gallery);
    gridView.setVerticalSpacing((int) (displayHeight * 0.01f));
    gridView.setOnItemClickListener(new ItemClickListener(this));

    uploadButton = view.findViewById(R.id.usersContent_upload);
    uploadButton.setOnClickListener(new UploadClickListener(this));

    boolean hideUpload = getArguments() != null ? getArguments().getBoolean(ARG_HIDE_UPLOAD) : false;
    uploadButton.setVisibility(hideUpload ? View.INVISIBLE : View.VISIBLE);

    defaultThumb = ((MainActivity) getActivity()).getDefaultThumb();
    picasso = ((MainActivity) getActivity()).getPicasso();

    view.findViewById(R.id.usersContent_categoryLayout);

    categorySpinner = (Spinner) view.findViewById(R.id.usersContent_category);
    try {
      categories = getTattooApp().getUsersContentDb().getCategories();
    } catch (Throwable t) {
      Log.e(TAG, "Error while getting categories", t);
      categories = new ArrayList();
    }
    // Prepends an "All" entry with id 1024, which shifts every database category down one
    // position, so categoryIndex 0 means all categories. updateData turns id 1024 into a null
    // category filter.
    categories.add(0, new Category(1024, "All"));

    CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), android.R.layout.simple_spinner_item, categories, categorySpinner, picasso);

    categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this));
    categorySpinner.setAdapter(categoryAdapter);
    // After setAdapter, which would reset the selection to 0.
    categorySpinner.setSelection(categoryIndex);

    // Only a fresh start fetches here. updateData runs before the adapter exists, so its
    // notifyDataSetChanged call is skipped and the adapter created next is given the filled list.
    if (loadedIds.isEmpty()) {
      updateData();
    }

    if (adapter == null) {
      int itemWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.45f);
      int itemHeight = (int) (itemWidth * 0.85f);
      Point thumbSize = new Point(itemWidth, itemHeight);
      adapter =
          new PhotoGridAdapter((MainActivity) getActivity(), thumbSize, defaultThumb, picasso, "UsersContentGallery", loadedIds);
    }

    gridView.setAdapter(adapter);
    // A saved scroll position at or past the end is ignored, leaving the grid at the top.
    if (scrollPosition < adapter.getCount()) {
      gridView.setSelection(scrollPosition);
    }
    gridView.setOnScrollListener(new PagingScrollListener(this));

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // the default thumb is owned by the activity, so it is only released here
    if (defaultThumb != null) {
      defaultThumb = null;
    }

    if (adapter != null) {
      adapter.recycleThumbs();
    }

    if (gridView != null) {
      gridView.setAdapter(null);
    }

    if (picasso != null) {
      picasso.cancelTag("UsersContentGallery");
      picasso = null;
    }

    // Each dialog is only created on demand, so either field may still be null; the catch blocks
    // absorb that.
    try {
      uploadSourceDialog.dismiss();
    } catch (Throwable e) {
    }
    try {
      galleryInfoDialog.dismiss();
    } catch (Throwable e) {
    }
  }

  final protected void updateData() {
    // The list is cleared and later refilled from loadedIdSet, so earlier pages reappear in
    // first-seen order and no id appears twice.
    loadedIds.clear();

    List ids = new ArrayList();

    SortOrder sortOrder;
    // An out-of-range saved index, e.g. -1 or 3, falls back to MOST_POPULAR.
    if (sortOrderIndex >= 0 && sortOrderIndex < sortOrders.length) {
      sortOrder = sortOrders[sortOrderIndex];
    } else {
      sortOrder = SortOrder.MOST_POPULAR;
    }

    // categoryIndex must be a valid position in categories; index 0 is the "All" entry added in
    // onCreateView.
    Integer categoryId = ((Category) categories.get(categoryIndex)).getId();
    if (categoryId == 1024)
      categoryId = null;

    String userHash = null;

    // With onlyMine, the filter is the SHA-256 of the local author, or an empty string when there
    // is none. If the database read throws, userHash stays null, just as when onlyMine is off.
    if (onlyMine) {
      try {
        String localAuthor = getTattooApp().getUsersContentDb().getLocalAuthor();
        userHash = localAuthor != null ? HashHelper.calculateSHA256(localAuthor) : "";
      } catch (Throwable t) {
        Log.e(TAG, "Error while getting local user hash", t);
      }
    }

    if (sortOrder == SortOrder.MOST_POPULAR) {
      // The set size is the offset of the next page, e.g. after two full pages of 50 the request
      // starts at 100.
      ids = ((MainActivity) getActivity()).getPopularPhotos(categoryId, userHash, loadedIdSet.size(), 50);
    } else if (sortOrder == SortOrder.MOST_RECENT) {
      ids = ((MainActivity) getActivity()).getRecentPhotos(categoryId, userHash, loadedIdSet.size(), 50);
    } else {
      // Only the two sort orders above fetch ids; RANDOM_ORDER ends here with a RuntimeException.
      throw new RuntimeException("SortOrder=" + sortOrder + " is not supported by updateData");
    }

    int prevSize = loadedIdSet.size();
    loadedIdSet.addAll(ids);
    loadedIds.addAll(loadedIdSet);

    // No growth means nothing new arrived, e.g. 100 ids both before and after adding the page, so
    // reachedEnd becomes true.
    reachedEnd = prevSize == loadedIdSet.size();

    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    switch (requestCode) {
      case 528:
        if (resultCode == Activity.RESULT_OK) {
          // For request code 528, a missing intent or data URI ends handling without an upload.
          Uri selectedImageUri = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;
          if (selectedImageUri != null) {
            String selectedPath = null;
            try {
              // When the picked URI maps to a file path, a file URI is uploaded instead. If the
              // lookup fails or finds no path, the original URI is kept.
              if ((selectedPath = FileHelper.getPathFromUri(getContext(), selectedImageUri)) != null) {
                selectedImageUri = Uri.fromFile(new File(selectedPath));
              }
            } catch (Throwable t) {
              Log.e(TAG, "Could not obtain path from uri", t);
            }

            MainActivity activity = (MainActivity) getActivity();

            // The activity may be gone by the time the result arrives; in that case no upload
            // starts.
            if (activity != null) {
              activity.getUsersContentLoader().upload(selectedImageUri, false, new PublishCallback(this));
            }
          }
        }
    }

    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
  }

  /**
   * The info dialog appears only while UsageManager reports the gallery system dialog as not yet
   * shown; otherwise PickImageTask runs at once.
   */
  protected void requestUpload() {
    final Runnable pickImageTask = new PickImageTask(this);
    if (UsageManager.isGallerySystemDialogShown(getActivity())) {
      pickImageTask.run();
    } else {
      // The dialog is stored so onDestroyView can dismiss it. OK goes to
      // GalleryInfoConfirmListener, which receives the pick task; Cancel only closes the dialog.
      galleryInfoDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.users_content_upload_system_gallery_info)
          .setPositiveButton(android.R.string.ok, new GalleryInfoConfirmListener(this, pickImageTask))
          .setNegativeButton(android.R.string.cancel, null).show();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Scroll position, loaded ids and filters are saved only while the grid exists, under the keys
    // that onCreateView reads back.
    if (gridView != null) {
      outState.putInt("listScrollPosition", gridView != null ? gridView.getFirstVisiblePosition() : 0);
      outState.putIntegerArrayList("ids", loadedIds);
      outState.putInt("sortOrderIndex", sortOrderIndex);
      outState.putBoolean("onlyMine", onlyMine);
    }
    if (categorySpinner != null) {
      outState.putInt("categoryPosition", categorySpinner.getSelectedItemPosition());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    try {
      this.callback = (ItemSelectionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnUsersContentGalleryActionSelectedCallback");
    }
  }
}
