package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

final class FirstRectProvider implements RectTransform {
    FirstRectProvider(PicsActivity activity) {
    }

    @Override
    public final RectF transform(RectF rectf, int i, int j) {
        float f = i;
        float f1 = f - 0.02F * rectf.width();
        float f2 = rectf.height() * 0.02F;
        // With i=1000 and a 100x100 rect: right 998, left 748, top 2, bottom 0.3*j + 2.
        return new RectF(f1 - 0.25F * f, f2, f1, (float) j * 0.3F + f2);
    }
}
