package com.mobile.bizo.tattoolibrary;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

final class TabContentCreator implements TabHost.TabContentFactory {
    private PicsActivity activity;
    private TattooInfo category;
    private int columns;
    private int size;
    private String tabTag;

    TabContentCreator(PicsActivity picsactivity, TattooInfo tattooinfo, int i, int j, String s) {
        activity = picsactivity;
        category = tattooinfo;
        columns = i;
        size = j;
        tabTag = s;
    }

    @Override
    public final View createTabContent(String s) {
        // Cells are square, size by size.
        ViewGroup viewgroup = activity.createGridPage(s, category, columns, new Point(size, size));
        // Stored under the tag given at construction rather than the one passed in;
        // TabChangeRefresher looks grids up by tab tag.
        activity.gridViews.put(tabTag, PicsActivity.findGridView(viewgroup));
        return viewgroup;
    }
}
