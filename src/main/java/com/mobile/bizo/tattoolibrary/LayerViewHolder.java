/*
 * Caches a row's name and thumbnail views in its tag, so recycled rows skip findViewById.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;

final class LayerViewHolder {
	public final TextFitTextView nameView;
	public final ImageView thumbView;

	public LayerViewHolder(TextFitTextView nameView, ImageView thumbView) {
		this.nameView = nameView;
		this.thumbView = thumbView;
	}
}
