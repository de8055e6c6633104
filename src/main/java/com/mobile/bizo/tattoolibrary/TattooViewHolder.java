/*
 * Holds a tattoo cell's thumbnail view, loading spinner and report icon, found once in the
 * inflated layout. The adapter sets the thumbnail's bitmaps, shows the spinner while there is no
 * bitmap and toggles the report icon.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mobile.bizo.funny.facechanger.R;

public final class TattooViewHolder extends RecyclerView.ViewHolder {

	protected final GridPictureImageView thumbView;
	protected final ProgressBar loadingView;
	protected final ImageView reportView;

	public TattooViewHolder(View view) {
		super(view);
		thumbView =
				(GridPictureImageView) view
						.findViewById(R.id.tattooChooser_tattooThumb);
		loadingView =
				(ProgressBar) view
						.findViewById(R.id.tattooChooser_tattooLoading);
		reportView =
				(ImageView) view
						.findViewById(R.id.tattooChooser_tattooReport);
	}
}
