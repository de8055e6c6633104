/*
 * Keeps a clearable auto-complete field's clear button in step with its text by asking the view to
 * update the button on every text change; the before and after callbacks do nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearOnChangeWatcher implements TextWatcher {
    private ClearableAutoCompleteTextView view;

    ClearOnChangeWatcher(ClearableAutoCompleteTextView view) {
        this.view = view;
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        this.view.updateClearButton();
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }
}
