package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

final class FullRectProvider implements RectTransform {
    FullRectProvider(PicsActivity activity) {
    }

    @Override
    public final RectF transform(RectF rectf, int i, int j) {
        // Ignores rectf and covers the top-left quarter of an i-by-j area, e.g. 800x600 gives 0,0
        // to 400,300.
        return new RectF(0.0F, 0.0F, i * 0.5F, j * 0.5F);
    }
}
