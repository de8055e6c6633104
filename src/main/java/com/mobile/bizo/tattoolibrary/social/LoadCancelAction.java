/*
 * Runnable that marks the fragment as released and then notifies its callback with true.
 */
package com.mobile.bizo.tattoolibrary.social;

final class LoadCancelAction implements Runnable {

    private UsersContentViewerFragment fragment;

    LoadCancelAction(UsersContentViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.released = true;
        fragment.notifyCallback(true);
    }
}
