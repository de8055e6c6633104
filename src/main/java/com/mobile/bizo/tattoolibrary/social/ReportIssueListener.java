/*
 * Bridges the ReportListener interface to the fragment by passing each chosen issue to its
 * reportPhoto method.
 */
package com.mobile.bizo.tattoolibrary.social;

final class ReportIssueListener implements ReportListener {

    private UsersContentViewerFragment fragment;

    ReportIssueListener(UsersContentViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReport(final UsersContentPhoto.ReportIssue issue) {
        fragment.reportPhoto(issue);
    }
}
