package com.mobile.bizo.tattoolibrary.social;

import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;

/**
 * Holds the views of a ranking list item so they are not looked up again on reuse.
 */
public final class RankingViewHolder {
  protected final TextFitTextView rankText;
  protected final ImageView photoView;
  protected final TextFitTextView nameText;
  protected final TextFitTextView likesText;

  /**
   * Each holder stays bound to the views of the row it was created for.
   */
  protected RankingViewHolder(TextFitTextView rankText, ImageView photoView, TextFitTextView nameText, TextFitTextView likesText) {
    this.rankText = rankText;
    this.photoView = photoView;
    this.nameText = nameText;
    this.likesText = likesText;
  }
}
