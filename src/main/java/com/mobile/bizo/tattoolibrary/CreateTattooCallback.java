/*
 * Host activity contract for CreateTattooFragment: receives the confirmed source, mask and
 * selected area, or a failure.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CreateTattooCallback {
    public void onTattooConfirmed(Bitmap base, Bitmap mask, RectF selected);
    public void onTattooError(Exception e);

}
