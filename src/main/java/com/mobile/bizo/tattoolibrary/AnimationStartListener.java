/*
 * Starts a dialog's frame animation once the dialog is shown, by checking whether the holder's
 * image currently shows an AnimationDrawable; any other drawable is left alone.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

final class AnimationStartListener implements DialogInterface.OnShowListener {
    private AnimatedImageHolder holder;

    AnimationStartListener(AnimatedImageHolder holder) {
        this.holder = holder;
    }

    public final void onShow(DialogInterface dialogInterface) {
        if(this.holder.image.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable)this.holder.image.getDrawable()).start();
        }

    }
}
