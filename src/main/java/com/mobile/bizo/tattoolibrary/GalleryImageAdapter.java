/*
 * Binds saved image files to square grid cells, showing a cached thumbnail at once or starting an
 * asynchronous load when none is cached. Each cell's holder carries the cell's current position
 * and, when a pool exists, a pooled bitmap that is handed to the loader for reuse. The load
 * callback compares positions, so a result meant for a cell that has since been recycled is
 * dropped.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.io.File;

/**
 * Adapter used in gallery fragment.
 */
final class GalleryImageAdapter extends ArrayAdapter<File> {
    private int layoutResId;
    private int imageViewId;
    Activity activity;
    private LayoutInflater inflater;
    private BitmapLoader cache;
    private BitmapPool bitmapPool;
    private int thumbSize;

    public GalleryImageAdapter(Activity activity, int layoutResId, int imageViewId, int columnWidth,
            File[] imageFiles, BitmapLoader cache, BitmapPool bitmapPool) {

        super(activity, layoutResId, imageFiles);

        this.activity = activity;
        this.layoutResId = layoutResId;
        this.imageViewId = imageViewId;
        this.thumbSize = columnWidth;
        this.cache = cache;
        this.bitmapPool = bitmapPool;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        File imageFile = getItem(position);

        View result;
        GalleryImageView imgView;
        GalleryViewHolder holder;

        if(convertView == null) {
            result = inflater.inflate(layoutResId, null);

            imgView = (GalleryImageView)result.findViewById(imageViewId);

            // A pooled bitmap is taken only when a cell is first created, so each cell keeps the
            // same reusable bitmap for its whole life; without a pool it is null.
            Bitmap bitmap = bitmapPool != null ? (Bitmap)bitmapPool.obtainPoolItem() : null;
            holder = new GalleryViewHolder(imgView, bitmap, position);

            result.setTag(holder);
        } else {
            result = convertView;
            holder = (GalleryViewHolder)convertView.getTag();
            imgView = holder.imageView;
        }

        result.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
        // Updating the position before any load lets callbacks from this cell's earlier position
        // see that they are stale.
        holder.setPosition(position);

        Bitmap bitmap = cache.getCached(imageFile);
        if(bitmap != null) {
            imgView.setThumbBitmap(bitmap);
        } else {
            // Clearing first keeps a recycled cell from showing the previous file's thumbnail
            // while the new one loads.
            imgView.setThumbBitmap(null);
            cache.load(imageFile, holder.reusableBitmap, new ThumbLoadCallback(this, holder, position));
        }

        return result;
    }

}
