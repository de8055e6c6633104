package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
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

	public TattooGridAdapter(PicsActivity picsactivity, Context context1, TattooInfo tattooinfo, int i, int j)
	{
		// Items are the category's thumbnail loaders; getView builds its own cells, so the layout
		// resource passed here is not used for them.
		super(context1, 0x1090003, tattooinfo.getThumbnailLoaders());
        activity = picsactivity;
		context = context1;
		category = tattooinfo;
		itemWidth = i;
		itemHeight = j;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		TattooAsset tattooasset = (TattooAsset)getItem(i);
		GridPictureImageView gridpictureimageview;
		if(view == null)
		{
			gridpictureimageview = new GridPictureImageView(context);
			gridpictureimageview.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			gridpictureimageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else
		{
			gridpictureimageview = (GridPictureImageView)view;
		}
		// Only cells of the visible tab get badges and images; new cells in other tabs stay blank
		// until a tab change invalidates the grid.
		if(category.getId().equals(activity.tabHost.getCurrentTabTag()))
		{
			gridpictureimageview.setLockSizeObtainer(activity.lockBadgeDecorator);
			gridpictureimageview.setNewLabelSizeObtainer(activity.newLabelBadgeDecorator);
            // -1 is the ARGB int for opaque white.
            gridpictureimageview.setBackgroundColor(-1);
            // New-label badge follows showsNewLabel; the lock badge shows only when the item can't be
            // accessed.
            Bitmap bitmap = activity.showsNewLabel(tattooasset) ? activity.newLabelBitmap : null;
			Bitmap bitmap1 = activity.canAccessItem(tattooasset, category) ? null : activity.lockBitmap;
            gridpictureimageview.setImages(tattooasset.createThumbnail(activity.getApplicationContext()), bitmap1, bitmap, tattooasset.getName());
        }
		return gridpictureimageview;
	}
}
