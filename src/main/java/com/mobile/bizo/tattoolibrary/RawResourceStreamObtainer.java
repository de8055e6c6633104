/*
 * Supplies BitmapHelper with a new input stream over a raw resource each time one is asked for, so
 * the same resource can be decoded repeatedly; whoever receives the stream closes it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.BitmapHelper;

import java.io.InputStream;

final class RawResourceStreamObtainer implements BitmapHelper.BitmapStreamObtainer {
    private Context context;

    private Integer resourceId;

    RawResourceStreamObtainer(Context context, Integer resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    public final InputStream openBitmapInputStream() {
        return this.context.getResources().openRawResource(this.resourceId.intValue());
    }
}
