/*
 * Opens a tapped gallery photo through the activity callback if its file still exists, otherwise
 * shows a missing-photo toast; in both cases it records the grid's scroll position.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    private GalleryFragment fragment;

    GalleryItemClickListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Existence is checked at click time because the file array is a snapshot taken when the
        // gallery last loaded.
        if(fragment.galleryFiles[position].exists()) {
            fragment.callback.onGalleryItemClicked(fragment, fragment.galleryFiles, position);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.gallery_missing_photo, Toast.LENGTH_SHORT).show();
        }
        fragment.scrollPosition = fragment.getScrollPosition();
    }
}
