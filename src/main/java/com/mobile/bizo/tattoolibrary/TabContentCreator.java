/*
 * Builds the page for one category tab when the TabHost asks for its content. It has the activity
 * create a grid page with the given spacing and cells of cellSize, then registers that page's grid
 * view so TabChangeRefresher can find it.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

final class TabContentCreator implements TabHost.TabContentFactory {
    private PicsActivity activity;
    private TattooInfo category;
    private int gridSpacing;
    private int cellSize;
    private String tabTag;

    TabContentCreator(PicsActivity activity, TattooInfo category, int gridSpacing, int cellSize, String tabTag) {
        this.activity = activity;
        this.category = category;
        this.gridSpacing = gridSpacing;
        this.cellSize = cellSize;
        this.tabTag = tabTag;
    }

    @Override
    public final View createTabContent(String tag) {
        // Cells are square, cellSize by cellSize.
        ViewGroup page = activity.createGridPage(tag, category, gridSpacing, new Point(cellSize, cellSize));
        // Registered under tabTag, the tag given at construction, rather than the tag argument;
        // TabChangeRefresher looks grids up by the tab id.
        activity.gridViews.put(tabTag, PicsActivity.findGridView(page));
        return page;
    }
}
