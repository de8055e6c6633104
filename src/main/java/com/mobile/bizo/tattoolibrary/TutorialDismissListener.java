package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

/**
 * Counterpart of AnimationStartListener: stops the image's frame animation when the tutorial
 * dialog closes, then passes the dismiss on to the caller's listener, if any.
 */
final class TutorialDismissListener implements DialogInterface.OnDismissListener {
	private AnimatedImageHolder holder;
	private DialogInterface.OnDismissListener listener;

	TutorialDismissListener(AnimatedImageHolder holder, DialogInterface.OnDismissListener listener) {
		this.holder = holder;
		this.listener = listener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (holder.image.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) holder.image.getDrawable()).stop();
		}
		if (listener != null) {
			listener.onDismiss(dialog);
		}
	}
}
