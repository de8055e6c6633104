/*
 * Receives a loaded thumbnail for one grid position and posts it to the UI thread; isStillNeeded
 * tells the loader whether the cell still shows that position.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class ThumbLoadCallback implements LoadCallback {
    private GalleryImageAdapter adapter;
    final GalleryViewHolder holder;
    private int position;

    ThumbLoadCallback(GalleryImageAdapter adapter, GalleryViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    // The holder has been reused for another position
    final boolean isStale() {
        // Example: a cell that started loading position 3 and now shows position 12 has holder
        // position 12, so this load is stale.
        return holder.getPosition() != position;
    }

    @Override
    public boolean isStillNeeded() {
        return !isStale();
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        adapter.activity.runOnUiThread(new ThumbSetRunnable(this, bitmap));
    }

}
