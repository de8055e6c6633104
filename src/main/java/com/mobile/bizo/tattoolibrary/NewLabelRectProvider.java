package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

final class NewLabelRectProvider implements RectTransform {
    NewLabelRectProvider(PicsActivity activity) {
    }

    @Override
    public final RectF transform(RectF input, int viewW, int viewH) {
        // Ignores input and covers the top-left quarter of a viewW-by-viewH area, e.g. 800x600 gives 0,0
        // to 400,300.
        return new RectF(0.0F, 0.0F, viewW * 0.5F, viewH * 0.5F);
    }
}
