package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.widget.TextFitTextView;

/**
 * 
 * 
 * EffectRowHolder - class implementation
 * Holds a row view and its label
 *
 */
public final class EffectRowHolder {

	/**
	 * Both fields are final, so a holder always points at the same row and label.
	 */
	public final View view;

	public final TextFitTextView label;

	public EffectRowHolder(ViewGroup parent, View view, TextFitTextView label) {
		this.view = view;
		this.label = label;
	}

}
