/*
 * Supplies the cells of one category's grid, backed by that category's thumbnail list. Each cell
 * is a GridPictureImageView sized itemWidth by itemHeight, and a recycled view is reused when the
 * grid offers one. A cell is filled with the thumbnail, lock badge, new-label badge and name only
 * while this category's tab is the current one.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public final class TattooGridAdapter extends ArrayAdapter
{
	private Context context;
	private int itemWidth;
	private int itemHeight;
	private TattooInfo category;
	private PicsActivity activity;

	public TattooGridAdapter(PicsActivity activity, Context context, TattooInfo category, int itemWidth, int itemHeight)
	{
		// The layout id is never inflated, because getView builds its own views.
		super(context, android.R.layout.simple_list_item_1, category.getThumbnailLoaders());
        this.activity = activity;
		this.context = context;
		this.category = category;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Each item is cast to TattooAsset, so the list may hold only TattooAsset entries.
		TattooAsset tattoo = (TattooAsset)getItem(position);
		GridPictureImageView imageView;
		if(convertView == null)
		{
			imageView = new GridPictureImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else
		{
			imageView = (GridPictureImageView)convertView;
		}
		// On other tabs the cell is returned as it is, empty or cleared by ScrapRecycleListener;
		// TabChangeRefresher redraws the grid once its tab becomes current.
		if(category.getId().equals(activity.tabHost.getCurrentTabTag()))
		{
			imageView.setLockSizeObtainer(activity.lockBadgeDecorator);
			imageView.setNewLabelSizeObtainer(activity.newLabelBadgeDecorator);
            imageView.setBackgroundColor(Color.WHITE);
            // New-label badge follows showsNewLabel; the lock badge shows only when the item can't be
            // accessed.
            Bitmap newLabel = activity.showsNewLabel(tattoo) ? activity.newLabelBitmap : null;
			Bitmap lock = activity.canAccessItem(tattoo, category) ? null : activity.lockBitmap;
            imageView.setImages(tattoo.createThumbnail(activity.getApplicationContext()), lock, newLabel, tattoo.getName());
        }
		return imageView;
	}
}
