/*
 * Click listener that dismisses the given dialog when any view it is attached to is clicked.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    private Dialog dialog;

    DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
