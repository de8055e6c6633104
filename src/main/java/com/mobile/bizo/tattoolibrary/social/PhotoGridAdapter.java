/*
 * Binds gallery grid cells to photo ids. Each cell looks the photo up on MainActivity, shows its
 * publish date, like count and an important marker, and loads its thumbnail through Picasso with a
 * placeholder while a spinner shows progress. Cells are reused through a PhotoItemHolder stored as
 * the view tag. Every thumbnail view created here is remembered so that recycleThumbs can clear
 * them all at once.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PhotoGridAdapter
		extends ArrayAdapter<Integer>
{
	private MainActivity activity;
	private Bitmap placeholder;
	private Picasso picasso;
	private Point thumbSize;
	private String loadTag;
	private LayoutInflater inflater;
	/**
	 * Holds each thumbnail view inflated by getView; reused cells are not added again.
	 */
	private Set<UsersContentThumbImageView> thumbViews = new HashSet();

	private BitmapDrawable placeholderDrawable;

	public PhotoGridAdapter(MainActivity activity, Point thumbSize, Bitmap placeholder, Picasso picasso, String loadTag, List<Integer> photoIds)
	{
		super(activity, R.layout.users_content_item_layout, photoIds);
		this.activity = activity;
		this.thumbSize = thumbSize;
		this.placeholder = placeholder;
		this.picasso = picasso;
		this.loadTag = loadTag;

		this.inflater = LayoutInflater.from(activity);

		// The placeholder is wrapped once here, so every Picasso request reuses the same drawable
		// instead of creating a new one per cell.
		this.placeholderDrawable = new BitmapDrawable(placeholder);
	}

	/**
	 * Sets each tracked thumbnail's drawable to null, so those views stop referencing their loaded
	 * images. This includes cells that are no longer on screen.
	 */
	public final void recycleThumbs()
	{
        for(UsersContentThumbImageView view : this.thumbViews)
            view.setImageDrawable(null);
    }

	@SuppressWarnings("deprecation")
	public final View getView(int position, View convertView, ViewGroup parent)
	{
        UsersContentThumbImageView thumb;
        TextView date;
        TextView likes;
        ImageView important;
        ProgressBar loadingProgress;

        // photo is null when the activity has no entry for this id. The fields below then fall
        // back to an empty date, 0 likes, a hidden marker and the placeholder bitmap.
        UsersContentPhoto photo = this.activity.getPhotoById(getItem(position).intValue());

        // A recycled view without a tag is not treated as one of these cells; a fresh layout is
        // inflated instead.
        if((convertView == null) || (convertView.getTag() == null))
        {
        	convertView = this.inflater.inflate(R.layout.users_content_item_layout, null);

        	thumb = (UsersContentThumbImageView)convertView.findViewById(R.id.usersContentItem_thumb);
        	date = (TextView)convertView.findViewById(R.id.usersContentItem_date);
        	likes = (TextView)convertView.findViewById(R.id.usersContentItem_likes);
        	important = (ImageView)convertView.findViewById(R.id.usersContentItem_important);
        	loadingProgress = ((ProgressBar)convertView.findViewById(R.id.usersContentItem_loading));

        	convertView.setTag(new PhotoItemHolder(thumb, date, likes, important, loadingProgress));

        	this.thumbViews.add(thumb);
        }
        else
        {
        	PhotoItemHolder holder = (PhotoItemHolder)convertView.getTag();
        	thumb = holder.thumbView;
        	date = holder.dateView;
        	likes = holder.likesView;
        	important = holder.importantView;
        	loadingProgress = holder.loadingView;
        }

        // Every cell, new or reused, is sized explicitly to thumbSize.
        convertView.setLayoutParams(new AbsListView.LayoutParams(this.thumbSize.x, this.thumbSize.y));

        date.setText(photo != null ? photo.getPublishDate() : "");
        likes.setText(String.valueOf(photo != null ? photo.getLikesCount() : 0));

        important.setVisibility(((photo != null) && (photo.isImportant())) ? View.VISIBLE : View.INVISIBLE);

        String imageUrl = null;
        if(photo != null)
            imageUrl = UsersContentDownloadingService.getThumbUrl((TattooLibraryApp)this.activity.getApplication(), photo.getId());
        // The spinner is shown before each bind. ImageLoadCallback hides it when the load ends;
        // with no URL it is hidden right away.
        loadingProgress.setVisibility(View.VISIBLE);
        // A null or empty URL, which happens when there is no photo or getThumbUrl returns
        // nothing, takes the placeholder branch.
        if((imageUrl != null) && (imageUrl.length() > 0))
        {
            // The loadTag groups this grid's requests in Picasso. The placeholder shows until the
            // image arrives.
            this.picasso.load(imageUrl).tag(this.loadTag).placeholder(this.placeholderDrawable).into(thumb, new ImageLoadCallback(this, loadingProgress));
        }
        else
        {
            thumb.setImageBitmap(this.placeholder);
            loadingProgress.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
