/*
 * Describes one tattoo: an id, a display name from a language map or a string resource, an image
 * from a file path, a resource or a default icon, plus ordering, subtitle, thumbnail loaders and a
 * ready flag. The two public constructors pick between a resource-based and a path-based entry.
 * Both delegate to the private constructor, which sets up the loader list and clears the ready
 * flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mobile.bizo.common.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TattooInfo {
	private String id;
	private Integer nameRes;
	private Integer imageRes;
	private String imagePath;
	private int defaultIconRes;
	/**
	 * The initializer is replaced in every constructor, so the field holds the map that was passed
	 * or built there.
	 */
	private Map<String, String> localizedNames = new HashMap<String, String>();
	private String subtitle;
	private int order;

	/**
	 * The resource constructor passes a null path, and the path constructor passes null resource
	 * ids. Later lookups fall back past these nulls.
	 */
	private TattooInfo(String id, Integer nameRes, Integer imageRes, String imagePath,
			Map<String, String> localizedNames) {
		this.id = id;
		this.nameRes = nameRes;
		this.imageRes = imageRes;
		this.imagePath = imagePath;
		this.localizedNames = localizedNames;
		this.thumbnailLoaders = new ArrayList<ThumbnailLoader>();
		this.ready = false;
	}

	public TattooInfo(String id, int nameRes, int imageRes) {
		this(id, nameRes, imageRes, null, new HashMap<String, String>());
	}

	public TattooInfo(String id, String imagePath, Map<String, String> localizedNames) {
		this(id, null, null, imagePath, localizedNames);
	}

	public void setDefaultIconRes(int res) {
		this.defaultIconRes = res;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setLocalizedNames(Map<String, String> localizedNames) {
		this.localizedNames = localizedNames;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getId() {
		return id;
	}

	/**
	 * Lookup order: the entry for the current language, then the entry under the empty-string key,
	 * then the nameRes string. The result is null when none of them yields a name.
	 */
	public String getName(Context context) {
		String name = null;
		if (localizedNames != null) {
			String language = LocaleHelper.getCurrentLanguage();
			name = localizedNames.get(language);

			if (name == null) {
				name = localizedNames.get("");
			}
		}

		// Reached when the map is null or has neither key.
		if (name == null) {
			if (nameRes != null) {
				name = context.getString(nameRes);
			}
		}
		return name;
	}

	/**
	 * Tries the file at imagePath first, then imageRes, then defaultIconRes. Each later source is
	 * used only when the earlier decode returned null.
	 */
	public Bitmap loadBitmap(Context context) {
		Bitmap result = BitmapFactory.decodeFile(imagePath);
		if (result == null && imageRes != null) {
			result = BitmapFactory.decodeResource(context.getResources(), imageRes);
		}
		if (result == null) {
			result = BitmapFactory.decodeResource(context.getResources(), defaultIconRes);
		}
		return result;
	}

	public int getOrder() {
		return order;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Map<String, String> getLocalizedNames() {
		return localizedNames;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect this entry.
	 */
	public List<ThumbnailLoader> getThumbnailLoaders() {
		return thumbnailLoaders;
	}

	/**
	 * Adds thumbnail loaders.
	 */
	public void addThumbnailLoaders(ThumbnailLoader... thumbnailLoaders) {
		// Loaders are appended in argument order, and duplicates are kept.
		for (ThumbnailLoader loader : thumbnailLoaders) {
			this.thumbnailLoaders.add(loader);
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * The flag is only stored here. Callers decide when an entry counts as ready.
	 */
	public void markReady(boolean ready) {
		this.ready = ready;
	}

	private List<ThumbnailLoader> thumbnailLoaders;
	private boolean ready;
}
