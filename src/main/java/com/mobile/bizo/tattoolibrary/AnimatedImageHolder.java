package com.mobile.bizo.tattoolibrary;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.bizo.widget.TextFitTextView;

/**
 * Views of one tutorial dialog: its root, the highlighted window, the animated image and two
 * texts.
 */
final class AnimatedImageHolder {
	final RelativeLayout container;
	final TutorialWindowImageView window;
	final ImageView image;
	final TextFitTextView text0;
	final TextFitTextView text1;

	AnimatedImageHolder(RelativeLayout container, TutorialWindowImageView window, ImageView image, TextFitTextView text0,
			TextFitTextView text1) {
		this.container = container;
		this.window = window;
		this.image = image;
		this.text0 = text0;
		this.text1 = text1;
	}
}
