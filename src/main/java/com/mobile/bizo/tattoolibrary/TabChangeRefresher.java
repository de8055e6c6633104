/*
 * On a tab switch, redraws the grid registered under that tab id. TattooGridAdapter fills cells
 * only for the current tab, so the newly shown grid must be redrawn.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.TabHost;

final class TabChangeRefresher implements TabHost.OnTabChangeListener {
    private PicsActivity activity;

    TabChangeRefresher(PicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        activity.gridViews.get(tabId).invalidateViews();
    }
}
