/*
 * Holder for the base bitmap, mask bitmap and 0..1 selected area that CreateTattooSaveTask crops
 * and saves.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class TattooSelection {

	public final Bitmap base;
	public final Bitmap mask;
	public final RectF area;

	public TattooSelection(Bitmap base, Bitmap mask, RectF selected) {
		this.base = base;
		this.mask = mask;
		this.area = selected;
	}
}
