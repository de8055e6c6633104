package com.mobile.bizo.widget;

import android.widget.TextView;

/** Fits a view's text size to the view. */
public interface TextFitter {
	void fitText(TextView textView);
}
