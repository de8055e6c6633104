/*
 * Runnable that fetches an author by hash through the downloading service and stores the result on
 * the fragment, logging any failure.
 */
package com.mobile.bizo.tattoolibrary.social;

import com.mobile.bizo.common.Log;

final class AuthorLoader implements Runnable {

    private UsersContentViewerFragment fragment;
    private String authorHash;

    AuthorLoader(UsersContentViewerFragment fragment, String authorHash) {
        this.fragment = fragment;
        this.authorHash = authorHash;
    }

    @Override
    public void run() {
        try {
            fragment.author = UsersContentDownloadingService
                    .fetchAuthor(fragment.getTattooApp(), authorHash);
        } catch (Exception e) {
            Log.e("UsersContentViewer", "getAuthor failed", e);
        } finally {
            // Runs on success and failure alike, so the fragment's loading state is cleared either
            // way; after a failure the author field keeps its earlier value.
            fragment.setAuthorLoading(false);
        }
    }
}
