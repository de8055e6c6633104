/*
 * Caches the child views of one options row in the row's tag so that OptionsAdapter can reuse the
 * row. A text row holds the name, icon and optional new-badge views and no separator; a separator
 * row holds only its separator view and has type SEPARATOR. layoutType lets the adapter check
 * whether a recycled row matches.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;

final class OptionViewHolder {
	public final TextFitTextView nameView;
	public final ImageView iconView;
	public final ImageView newBadgeView;
	public final View separatorView;
	public final OptionElement.LayoutType layoutType;
	
	public OptionViewHolder(TextFitTextView nameView, ImageView iconView, ImageView newBadgeView, OptionElement.LayoutType layoutType) {
		this(nameView, iconView, newBadgeView, null, layoutType);
	}
	
	public OptionViewHolder(View separatorView) {
		this(null, null, null, separatorView, OptionElement.LayoutType.SEPARATOR);
	}
	
	private OptionViewHolder(TextFitTextView nameView, ImageView iconView, ImageView newBadgeView,
				View separatorView, OptionElement.LayoutType layoutType) {
		this.nameView = nameView;
		this.iconView = iconView;
		this.separatorView = separatorView;
		this.newBadgeView = newBadgeView;
		this.layoutType = layoutType;
	}
}
