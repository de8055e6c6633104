/*
 * Holds a row's name view so a recycled filter row skips the lookup.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.widget.TextFitTextView;

final class FilterViewHolder {
    public final TextFitTextView nameView;
    
    public FilterViewHolder(TextFitTextView nameView) {
        this.nameView = nameView;
    }
}
