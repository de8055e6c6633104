package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that dismisses the given dialog, whichever view was clicked.
 */
final class DismissClickListener2 implements View.OnClickListener {
    private Dialog dialog;

    DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
