package com.mobile.bizo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives all its views one common text size: the smallest of the sizes at which each view's text fits it
 * (see TextFitTextView), each at most the group's maximal size or else the view's own. A view is in one
 * group at a time: adding it to another takes it out of the first.
 */
public class TextFitGroup {
	private static final Map<TextView, TextFitGroup> GROUPS = new WeakHashMap<TextView, TextFitGroup>();
	private final Map<TextView, Float> maxSizes = new WeakHashMap<TextView, Float>();
	private float maxSize;
	private boolean fitting;

	public TextFitGroup() {
	}

	/** @param maxTextSize maximal size in sp */
	public TextFitGroup(float maxTextSize) {
		maxSize = maxTextSize;
	}

	static TextFitGroup getGroup(TextView view) {
		return GROUPS.get(view);
	}

	/** Sets the maximal size (sp) and fits the views again, so they may grow back up to it. */
	void setMaxSize(float maxTextSize) {
		maxSize = maxTextSize;
		fit();
	}

	public void add(TextView... textViews) {
		for (TextView view : textViews) {
			TextFitGroup old = GROUPS.put(view, this);
			if (old == this) {
				continue;
			}
			if (old != null) {
				maxSizes.put(view, old.maxSizes.remove(view));
			} else if (view instanceof TextFitTextView) {
				maxSizes.put(view, ((TextFitTextView) view).getMaxSize());
			} else {
				maxSizes.put(view, view.getTextSize());
				// A TextFitTextView asks its group itself; other views are watched.
				view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
						GROUPS.get(v).fit();
					}
				});
				final TextView watched = view;
				view.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						GROUPS.get(watched).fit();
					}
				});
			}
		}
		fit();
	}

	void fit() {
		if (fitting) {
			return;
		}
		fitting = true;
		try {
			float size = Float.MAX_VALUE;
			for (Map.Entry<TextView, Float> entry : maxSizes.entrySet()) {
				TextView view = entry.getKey();
				float max = maxSize > 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxSize,
						view.getResources().getDisplayMetrics()) : entry.getValue();
				float viewSize = TextFitTextView.fitSize(view, max, false);
				if (viewSize > 0) {
					size = Math.min(size, viewSize);
				}
			}
			if (size < Float.MAX_VALUE) {
				for (TextView view : maxSizes.keySet()) {
					TextFitTextView.applySize(view, size);
				}
			}
		} finally {
			fitting = false;
		}
	}
}
