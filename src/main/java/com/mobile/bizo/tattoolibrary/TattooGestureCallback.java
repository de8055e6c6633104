/*
 * Reacts to gestures on the effect view. A transform gesture pushes a matrix undo step. An erase
 * gesture shows the erase preview and keeps it away from the touch point. Undoing an add deletes
 * the layer and logs usage events.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

final class TattooGestureCallback extends GestureAdapter {

	private EffectFragment effectFragment;

	/**
	 * The PointF passed in by the creator; onMove overwrites it in place, so whoever holds the
	 * same object sees the latest position.
	 */
	private PointF point;

	TattooGestureCallback(EffectFragment effectFragment, PointF point) {
		this.effectFragment = effectFragment;
		this.point = point;
	}

	@Override
	public final void onBegin() {
		TattooEffect tattoo = effectFragment.effectView.getCurrentTattoo();
		if (tattoo != null)
			tattoo.pushMatrixAction();
		effectFragment.refreshUndoState();
	}

	@Override
	public final void onEraseBegin() {
		effectFragment.refreshUndoState();
		effectFragment.erasePreview.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onMove(float x, float y) {
		point.set(x, y);
		// Only moves in the upper half swap sides. x below 0.45 puts the preview on the right, x
		// above 0.55 puts it on the left, and between them the previous side stays. For example, x
		// 0.3 and y 0.2 give RIGHT.
		if (y < 0.5f) {
			if (x < 0.45f) {
				effectFragment.erasePreviewContainer.setGravity(Gravity.RIGHT);
			} else if (x > 0.55f) {
				effectFragment.erasePreviewContainer.setGravity(Gravity.LEFT);
			}
		}
		effectFragment.erasePreview.invalidate();
	}

	@Override
	public final void onCancel() {
		effectFragment.erasePreview.setVisibility(View.GONE);
	}

	@Override
	public final void onAddUndone() {

		effectFragment.hideUndoBars();
		effectFragment.deleteLayer(true);

		if (UsageManager.isUndoAddUniqueSent(effectFragment.getActivity()) == false) {
			MainActivity.sendEvent(effectFragment.getActivity(), "Usage", "Unique", "UndoAddTattoo", 1L);
			UsageManager.setUndoAddUniqueSent(effectFragment.getActivity(), true);
		}

		// The session event is sent only while undoAddSent is not yet set.
		if (!effectFragment.undoAddSent) {
			MainActivity.sendEvent(effectFragment.getActivity(), "Usage", "Session", "UndoAddTattoo", 1L);
			effectFragment.undoAddSent = true;
		}

	}

}
