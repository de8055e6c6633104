/*
 * Feeds a two-column RecyclerView grid that interleaves category headers with their tattoo
 * thumbnails and can be filtered by localized tag title. The constructor flattens all categories
 * into allItems and builds the tag, category and name lookups. filter() rebuilds visibleItems and
 * positionByName from these, and item count, view types, binding and span sizes all read
 * visibleItems. Binding decodes thumbnails into bitmaps from a shared pool, which onViewRecycled
 * hands back, and reports the topmost category as the grid scrolls. release() recycles the pool
 * and clears the activity.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.funny.facechanger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TattooChooserGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Maps each tattoo loader to its category; it is filled for every tattoo in the constructor
	 * and is left unchanged by filtering.
	 */
	protected HashMap categoryByTattoo;
	private List categories;
	/**
	 * Items shown now, kept as a subsequence of allItems in the same order: TattooInfo for headers
	 * and thumbnail loaders for tattoos. Adapter positions index into this list.
	 */
	protected List visibleItems;
	/**
	 * Every category followed by its tattoos, in the order the categories came from
	 * PicturesManager.
	 */
	private List allItems;
	/**
	 * Maps each localized tag title to the set of tattoos with that tag plus their categories; tag
	 * names that resolve to the same title share one set.
	 */
	private HashMap tattoosByTag;
	/**
	 * Maps a tattoo's getName2() to its position in visibleItems and is rebuilt by each filter();
	 * if two visible tattoos share a name, the later position wins.
	 */
	private LinkedHashMap positionByName;
	private Bitmap newBadgeBitmap;
	private Bitmap lockBitmap;
	/**
	 * Last category sent to categorySelectListener, compared by reference so the listener is not
	 * called again for the same category.
	 */
	private TattooInfo currentCategory;
	private int thumbnailHeight;
	private int categoryHeight;
	protected MainActivity activity;
	protected OnTattooSelectedListener selectionListener;
	private OnTopCategoryChangedListener categorySelectListener;
	private GridLayoutManager layoutManager;
	private RectTransform lockSizeObtainer;
	private RectTransform newLabelSizeObtainer;
	/**
	 * Read once in the constructor from the app's analytics setting; it decides whether report
	 * icons are shown.
	 */
	private boolean reportingEnabled;

	public TattooChooserGridAdapter(
			MainActivity activity,
			PicturesManager pictures,
			int thumbnailHeight,
			int categoryHeight) {
		this.activity = activity;
		this.thumbnailHeight = thumbnailHeight;
		this.categoryHeight = categoryHeight;
		categoryByTattoo = new HashMap();
		categories = pictures.getCategories();
		positionByName = new LinkedHashMap();
		tattoosByTag = new HashMap();

		visibleItems = new ArrayList();
		allItems = new ArrayList();

		Map tags = pictures.getTagMap();
		// Each category is added before its tattoos, so every header comes before its items in
		// allItems.
		for (Iterator categoryIt = categories.iterator(); categoryIt.hasNext();) {
			TattooInfo category = (TattooInfo) categoryIt.next();
			allItems.add(category);
			for (Iterator loaderIt = category.getThumbnailLoaders().iterator(); loaderIt
					.hasNext();) {
				ThumbnailLoader loader = (ThumbnailLoader) loaderIt.next();
				// Each loader is cast to TattooAsset, so a loader of any other type throws
				// ClassCastException here.
				TattooAsset tattoo = (TattooAsset) loader;
				allItems.add(loader);
				categoryByTattoo.put(loader, category);
				Iterator tagIt = tattoo.getTags().iterator();
				// Walks the tattoo's tag names and skips names that are missing from the tag map.
				// If tags a and b both resolve to Flowers, the tattoo and its category go into the
				// single Flowers set.
				do {
					if (!tagIt.hasNext())
						break;
					String tagName = (String) tagIt.next();
					if (tags.get(tagName) != null) {
						String tagTitle =
								((LocalizedString) tags
										.get(tagName))
										.resolve(this.activity);
						if (!tattoosByTag.containsKey(tagTitle))
							tattoosByTag.put(
									tagTitle,
									new HashSet());
						((Set) tattoosByTag.get(tagTitle)).add(loader);
						((Set) tattoosByTag.get(tagTitle)).add(category);
					}
				} while (true);
			}

		}

		// Starts unfiltered, so visibleItems equals allItems and positionByName is filled before
		// first use.
		filter(null);
		TattooLibraryApp app =
				(TattooLibraryApp) activity.getApplication();
		reportingEnabled = app.isAnalyticsEnabled();
	}

	public void setLockIcons(
			Bitmap lockBitmap,
			RectTransform lockSizeObtainer) {
		this.lockBitmap = lockBitmap;
		this.lockSizeObtainer = lockSizeObtainer;
	}

	public void setNewLabelIcons(
			Bitmap newBadgeBitmap,
			RectTransform newLabelSizeObtainer) {
		this.newBadgeBitmap = newBadgeBitmap;
		this.newLabelSizeObtainer = newLabelSizeObtainer;
	}

	public void setSelectionListener(OnTattooSelectedListener listener) {
		selectionListener = listener;
	}

	public void setCategoryListener(
			OnTopCategoryChangedListener listener) {
		categorySelectListener = listener;
	}

	public GridLayoutManager createLayoutManager(Context context) {
		// Two spans per row: TattooSpanSizeLookup gives headers both spans and tattoos one, so
		// tattoos sit two to a row. The stored manager is also what onBindViewHolder asks for the
		// top category.
		layoutManager = new GridLayoutManager(context, 2);
		layoutManager.setSpanSizeLookup(new TattooSpanSizeLookup(this));
		return layoutManager;
	}

	public List getCategories() {
		// Returns a copy, so callers cannot change the adapter's category list.
		return new ArrayList(categories);
	}

	public int indexOfItem(TattooInfo category) {
		// Gives -1 when the category is hidden by the current filter.
		return visibleItems.indexOf(category);
	}

	public int positionOf(String tattooName) {
		Integer value = (Integer) positionByName.get(tattooName);
		return value != null ? value.intValue() : -1;
	}

	/**
	 * Null or empty text shows everything. Otherwise an item is kept when a tag title that starts
	 * with the query, compared in lower case under the default locale, holds that item, and
	 * headers left without tattoos are dropped.
	 */
	public void filter(String text) {
		visibleItems.clear();
		if (text == null || text.isEmpty()) {
			visibleItems.addAll(allItems);
		} else {
			// Union of the sets of all matching titles, so it holds both tattoos and their
			// categories; query fl matches both Flowers and Flames.
			HashSet matches = new HashSet();
			String query = text.toLowerCase(Locale.getDefault());

			for (Iterator entryIt =
					tattoosByTag.entrySet().iterator(); entryIt.hasNext();) {
				Map.Entry entry = (Map.Entry) entryIt.next();
				if (((String) entry.getKey()).toLowerCase(
						Locale.getDefault()).startsWith(query))
					matches.addAll((Collection) entry.getValue());
			}

			// a category header directly followed by another one has no matches, so it is dropped
			for (Iterator itemIt = allItems.iterator(); itemIt.hasNext();) {
				Object item = itemIt.next();
				if (item instanceof TattooInfo
						&& !visibleItems.isEmpty()
						&& (visibleItems.get(visibleItems.size() - 1) instanceof TattooInfo))
					visibleItems.remove(visibleItems.size() - 1);
				// A category enters matches only together with one of its own tattoos, so a kept
				// header is followed by at least that tattoo. With A, a1, B, b1 where only a1's
				// tag matches, the result is A, a1.
				if (matches.contains(item))
					visibleItems.add(item);
			}

			// A header left at the very end with nothing after it is dropped as well.
			if (!visibleItems.isEmpty()
					&& (visibleItems.get(visibleItems.size() - 1) instanceof TattooInfo))
				visibleItems.remove(visibleItems.size() - 1);
		}
		// Positions are recomputed after every filter because hiding items shifts the indexes.
		positionByName.clear();
		for (int i = 0; i < visibleItems.size(); i++)
			if (visibleItems.get(i) instanceof TattooAsset)
				positionByName.put(
						((TattooAsset) visibleItems.get(i))
								.getName2(),
						Integer.valueOf(i));

		// Full refresh, so the grid rebinds all visible rows.
		this.notifyDataSetChanged();
	}

	public Set getTagNames() {
		// Copy of the localized titles that work as filter queries.
		return new HashSet(tattoosByTag.keySet());
	}

	/**
	 * After this, loadThumbnail skips the pool, report taps do nothing and onViewRecycled no
	 * longer hands bitmaps back.
	 */
	public void release() {
		if (activity != null && MainActivity.getTattooThumbCache() != null)
			MainActivity.getTattooThumbCache().recycleAllItems();
		activity = null;
	}

	@Override
	public int getItemCount() {
		return visibleItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// 1 marks tattoo thumbnails and 0 marks category headers; onCreateViewHolder and
		// onBindViewHolder branch on these same values.
		if (visibleItems.get(position) instanceof ThumbnailLoader)
			return 1;
		if (visibleItems.get(position) instanceof TattooInfo)
			return 0;
		else
			return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder = null;
		if (viewType == 1) {
			View tattooLayout =
					inflater.inflate(
							R.layout.tattoo_chooser_tattoo,
							parent,
							false);
			holder = new TattooViewHolder(tattooLayout);
		} else if (viewType == 0) {
			View categoryLayout =
					inflater.inflate(
							R.layout.tattoo_chooser_category,
							parent,
							false);
			holder = new CategoryViewHolder(categoryLayout);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder.getItemViewType() == 1) {
			TattooViewHolder holder = (TattooViewHolder) viewHolder;
			TattooAsset tattoo = (TattooAsset) visibleItems.get(position);
			// Row heights come from the constructor values, so every thumbnail row and every
			// header row has a fixed height.
			setViewHeight(holder.itemView, thumbnailHeight);
			holder.thumbView.setLockSizeObtainer(lockSizeObtainer);
			holder.thumbView.setNewLabelSizeObtainer(newLabelSizeObtainer);

			// Each overlay is null when it does not apply: there is no badge unless showsNewLabel
			// is true, and no lock when the item can be accessed in its category.
			Bitmap newLabel =
					activity.showsNewLabel(tattoo) ? newBadgeBitmap : null;
			Bitmap lock =
					activity.canAccessItem(
							tattoo,
							(TattooInfo) categoryByTattoo.get(tattoo)) ? null : lockBitmap;
			// A new listener is made on every bind so the tap goes to this row's current tattoo,
			// because the holder is reused for other tattoos.
			TattooItemClickListener click =
					new TattooItemClickListener(this, tattoo);
			holder.itemView.setOnClickListener(click);

			Bitmap bitmap = null;
			// Only tattoos flagged by shouldCache() are decoded here. The rest keep the loading
			// view visible and cause moveToEnd() to be called.
			if (tattoo.shouldCache())
				bitmap = loadThumbnail(tattoo);
			holder.thumbView.setImages(
					bitmap,
					lock,
					newLabel,
					tattoo.getName());
			// The spinner shows whenever no bitmap was made, whether the tattoo was not cacheable
			// or no thumbnail could be produced.
			holder.loadingView.setVisibility(bitmap == null ? View.VISIBLE
					: View.GONE);

			if (bitmap == null && activity != null) {
				((TattooLibraryApp) activity.getApplication()).getContentManager().moveToEnd(
						tattoo.getName2());
			}

			// A fresh report listener per bind, for the same reason as the click listener.
			holder.reportView.setOnClickListener(new ReportClickListener(
					this,
					tattoo));

			// The report icon shows only when analytics is enabled, and never for
			// TattooTextCaption items.
			holder.reportView.setVisibility(reportingEnabled
					&& !(tattoo instanceof TattooTextCaption) ? View.VISIBLE
					: View.GONE);
		} else if (viewHolder.getItemViewType() == 0) {
			CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
			TattooInfo category = (TattooInfo) visibleItems.get(position);
			setViewHeight(holder.itemView, categoryHeight);
			holder.titleView.setText(category
					.getName(activity));
			// The link is one line with a text size capped at 20; LinkMovementMethod makes the
			// anchor built below respond to taps.
			holder.linkView.setMaxLines(1);
			holder.linkView.setMaxSize(20.0f);
			holder.linkView.setMovementMethod(LinkMovementMethod.getInstance());
			String url = category.getSubtitle();
			// A null subtitle hides both the link text and the icon; a non-null one becomes the
			// anchor's href. Visibility is set on every bind because a reused header may still
			// show an earlier category's link.
			boolean hasLink = url != null;

			if (hasLink) {
				Spanned text =
						Html.fromHtml("<a href=\"" + url + "\">"
								+ activity
										.getString(R.string.tattoo_chooser_link_label)
								+ "</a>");
				holder.linkView.setText(text);
			}

			holder.linkView.setVisibility(hasLink ? View.VISIBLE : View.GONE);
			holder.linkIconView.setVisibility(hasLink ? View.VISIBLE : View.GONE);
		}
		// Runs after every bind of either type, since binding happens while scrolling. If the
		// first fully visible row is tattoo a1 of category A, A becomes the top category; a header
		// row counts as its own category.
		if (layoutManager != null
				&& categorySelectListener != null) {
			int firstIndex =
					layoutManager.findFirstCompletelyVisibleItemPosition();
			// findFirstCompletelyVisibleItemPosition gives NO_POSITION (-1) when no row is fully
			// visible, which leads to a null top item and a null category.
			Object topItem =
					(firstIndex >= 0 && firstIndex < visibleItems.size()) ? visibleItems
							.get(firstIndex) : null;
			TattooInfo newTopCategory = null;

			if (topItem instanceof ThumbnailLoader)
				newTopCategory =
						(TattooInfo) categoryByTattoo.get(topItem);
			else if (topItem instanceof TattooInfo)
				newTopCategory = (TattooInfo) topItem;

			// The listener is called only on a change, including a change to null.
			if (newTopCategory != currentCategory) {
				categorySelectListener
						.onCategorySelected(newTopCategory);
				currentCategory = newTopCategory;
			}
		}
	}

	private static void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Decodes into a bitmap from the thumbnail pool, but only when the activity, the cache and the
	 * mask bitmap all exist. On any failure the pooled bitmap goes back to the pool and
	 * tattoo.createThumbnail() creates a new one.
	 */
	private Bitmap loadThumbnail(TattooAsset tattoo) {
		Bitmap result = null;
		if (activity != null
				&& MainActivity.getTattooThumbCache() != null
				&& MainActivity.getMaskBitmap() != null) {
			Bitmap pooledBitmap =
					(Bitmap) MainActivity.getTattooThumbCache().obtainPoolItem();
			// If the pool hands out no bitmap, the fallback below is used.
			if (pooledBitmap != null) {
				try {
					// Try to load the thumbnail into the pooled bitmap
					BitmapHelper.loadBitmap(
							new ThumbnailStreamObtainer(this, tattoo),
							pooledBitmap);
					// The pooled bitmap stays out of the pool until onViewRecycled hands it back.
					result = pooledBitmap;
				} catch (NotAvailableException e) {
					Log
							.e(
									"TattooChooserDialogFragment",
									"reusable thumbnail not available");
					MainActivity.getTattooThumbCache().recyclePoolItem(
							pooledBitmap);
				} catch (Exception e) {
					Log
							.e(
									"TattooChooserDialogFragment",
									"loading reusable thumbnail has failed",
									e);
					MainActivity.getTattooThumbCache().recyclePoolItem(
							pooledBitmap);
				}
			}
		}
		// Reached when there is no activity, cache, mask or free pooled bitmap, or when decoding
		// failed.
		if (result == null)
			result = tattoo.createThumbnail(activity);
		return result;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
		// Only tattoo rows hold bitmaps. The image view is cleared before its bitmap goes back to
		// the pool, so it stops drawing a bitmap that the next loadThumbnail may decode into.
		if (viewHolder.getItemViewType() == 1) {
			TattooViewHolder holder = (TattooViewHolder) viewHolder;
			GridPictureImageView imageView = holder.thumbView;
			Bitmap bitmap = imageView.getBitmap();
			imageView.setImages(null, null, null, null);
			if (bitmap != null && activity != null
					&& MainActivity.getTattooThumbCache() != null)
				MainActivity.getTattooThumbCache().recyclePoolItem(bitmap);
		}
		super.onViewRecycled(viewHolder);
	}
}
