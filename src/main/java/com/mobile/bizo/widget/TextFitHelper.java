package com.mobile.bizo.widget;

import android.widget.TextView;

/** A TextFitGroup filled view by view. */
public class TextFitHelper extends TextFitGroup {
	public void addViews(TextView... textViews) {
		add(textViews);
	}
}
