/*
 * Runnable that resets the fragment's author views and shows or hides the loading indicator. When
 * the fragment has an owner key and the photo is the user's own, it then binds the author through
 * the activity's Picasso instance.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

import com.mobile.bizo.tattoolibrary.MainActivity;
import com.squareup.picasso.Picasso;

final class AuthorViewUpdater implements Runnable {

    private UsersContentViewerFragment fragment;
    private boolean visible;
    private MainActivity activity;

    AuthorViewUpdater(UsersContentViewerFragment fragment, boolean visible, MainActivity activity) {
        this.fragment = fragment;
        this.visible = visible;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The name, photo and click listener are cleared first, so old author data does not stay
        // on screen while a new author loads.
        fragment.authorName.setText("");
        fragment.authorPhoto.setImageBitmap(null);
        fragment.authorContainer.setOnClickListener(null);
        fragment.authorLoading.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            fragment.authorContainer.setVisibility(View.VISIBLE);
        }

        if (fragment.ownerKey != null
                && fragment.isOwnPhoto()) {
            Picasso picasso = activity.getPicasso();
            fragment.bindAuthor(picasso);
        } else {
            // When the photo is not the user's own, the container stays visible while loading and
            // is hidden once loading ends.
            if (!visible) {
                fragment.authorContainer.setVisibility(View.INVISIBLE);
            }
        }
    }
}
