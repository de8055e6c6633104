/*
 * Click handler that passes the fragment's current author to the fragment's action callback when
 * the author view is tapped.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class AuthorClickListener implements View.OnClickListener {

    private UsersContentViewerFragment fragment;

    AuthorClickListener(UsersContentViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.actionCallback.onAuthorSelected(fragment.author);
    }
}
