package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

final class LockBadgeRectProvider implements RectTransform {
    LockBadgeRectProvider(PicsActivity activity) {
    }

    @Override
    public final RectF transform(RectF input, int viewW, int viewH) {
        float width = viewW;
        float right = width - 0.02F * input.width();
        float top = input.height() * 0.02F;
        // With viewW=1000 and a 100x100 rect: right 998, left 748, top 2, bottom 0.3*viewH + 2.
        return new RectF(right - 0.25F * width, top, right, (float) viewH * 0.3F + top);
    }
}
