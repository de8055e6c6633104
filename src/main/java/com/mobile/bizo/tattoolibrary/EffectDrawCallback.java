/*
 * Renders the fragment's effect view into another canvas so that a point given as fractions of
 * that view lands at the center of the erase preview.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;

final class EffectDrawCallback implements CanvasDrawer {
	private EffectFragment fragment;
	private PointF drawPoint;

	EffectDrawCallback(EffectFragment fragment, PointF drawPoint) {
		this.fragment = fragment;
		this.drawPoint = drawPoint;
	}

	@Override
	@SuppressLint("WrongCall")
	public final void draw(Canvas canvas) {
		canvas.save();
		// Effect view 1000x800, preview 200x200, point (0.5,0.25): translate by (-400,-100).
		canvas.translate(
				(-this.drawPoint.x) * (float)this.fragment.effectView.getWidth() + this.fragment.erasePreview.getWidth() / 2, 
				(-this.drawPoint.y) * (float)this.fragment.effectView.getHeight() + this.fragment.erasePreview.getHeight() / 2);
		// onDraw is called directly; save and restore keep the shift off the caller's canvas.
		this.fragment.effectView.onDraw(canvas);
		canvas.restore();
	}
}
