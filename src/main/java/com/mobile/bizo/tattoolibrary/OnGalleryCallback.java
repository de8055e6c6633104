package com.mobile.bizo.tattoolibrary;

import java.io.File;

/**
 * An interface that must be implemented by the activity to respond to clicks
 * on photos in the gallery.
 */
public interface OnGalleryCallback {
    /**
     * position indexes into galleryFiles, the fragment's current array.
     */
    public void onGalleryItemClicked(GalleryFragment fragment, File[] galleryFiles, int position);
}
