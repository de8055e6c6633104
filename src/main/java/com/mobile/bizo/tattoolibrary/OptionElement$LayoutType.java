package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public enum OptionElement$LayoutType {
    UPPER_ROW(0, R.layout.options_upper_row),
    LOWER_ROW(1, R.layout.options_lower_row),
    SEPARATOR(2, R.layout.options_separator_row);
    
    /**
     * typeId equals the ordinal here; keep the ids distinct when adding rows.
     */
    public final int typeId;
    public final int layoutResId;

    private OptionElement$LayoutType(int typeId, int layoutResId) {
        this.typeId = typeId;
        this.layoutResId = layoutResId;
    }
}
