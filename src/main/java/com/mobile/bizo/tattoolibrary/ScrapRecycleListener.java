/*
 * Clears all four images of a GridPictureImageView when the grid moves it to the scrap heap, so a
 * recycled cell holds nothing until getView fills it; other views are left as they are.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AbsListView;

final class ScrapRecycleListener implements AbsListView.RecyclerListener {
    ScrapRecycleListener(PicsActivity picsactivity) {
    }

    @Override
    public final void onMovedToScrapHeap(View view) {
        if (view instanceof GridPictureImageView) {
            ((GridPictureImageView) view).setImages(null, null, null, null);
        }
    }
}
