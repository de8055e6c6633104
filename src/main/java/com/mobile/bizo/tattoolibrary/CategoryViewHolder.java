/*
 * Holds the views of one category header row in the tattoo grid, looked up once from the inflated
 * item view so binding can set the title, link text and link icon without repeated lookups.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {

	protected final TextView titleView;
	/**
	 * A TextFitTextView, so the binder can cap its line count and text size.
	 */
	protected final TextFitTextView linkView;
	protected final ImageView linkIconView;

	public CategoryViewHolder(View itemView) {
		super(itemView);
		titleView =
				(TextView) itemView
						.findViewById(R.id.tattooChooser_categoryTitle);
		linkView =
				(TextFitTextView) itemView
						.findViewById(R.id.tattooChooser_categoryLink);
		linkIconView =
				(ImageView) itemView
						.findViewById(R.id.tattooChooser_categoryLinkIcon);
	}
}
