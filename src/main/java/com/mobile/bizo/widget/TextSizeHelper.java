package com.mobile.bizo.widget;

import android.widget.TextView;

/**
 * A TextFitGroup for list rows: each row's view joins it when bound, and setTextSize sets the maximal size
 * anew (e.g. before the list is refilled) so the rows may grow back.
 */
public class TextSizeHelper extends TextFitGroup implements TextFitter {
	public void addView(TextView textView) {
		add(textView);
	}

	@Override
	public void fitText(TextView textView) {
		add(textView);
	}

	/** @param size maximal size in sp */
	public void setTextSize(float size) {
		setMaxSize(size);
	}
}
