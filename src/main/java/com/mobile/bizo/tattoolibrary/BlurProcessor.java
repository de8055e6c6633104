/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur. The bitmap is copied into an input
 * allocation and blurred into an output allocation of the same type, and the result is copied back
 * into the bitmap. A RenderScript context and allocations may be passed in; when null, they are
 * created here. release destroys the script, both allocations and the context.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public final class BlurProcessor {
	private RenderScript renderScript;
	private Allocation inputAllocation;
	private Allocation outputAllocation;
	private Bitmap bitmap;
	private ScriptIntrinsicBlur blurScript;

	public BlurProcessor(Context context, Bitmap bitmap, RenderScript rs, Allocation inputAllocation, Allocation outputAllocation) {
		this.bitmap = bitmap;
		this.renderScript = rs == null ? RenderScript.create(context) : rs;
		this.inputAllocation = inputAllocation == null ? Allocation.createFromBitmap(this.renderScript, bitmap) : inputAllocation;
		this.outputAllocation = outputAllocation == null ? Allocation.createTyped(this.renderScript, this.inputAllocation.getType()) : outputAllocation;
		// U8_4 is four 8-bit channels per pixel.
		this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));

	}

	public final void blur(float radius) {
		// A fixed radius is used; the argument is ignored.
		this.blurScript.setRadius(4.0F);
		this.blurScript.setInput(this.inputAllocation);
		this.blurScript.forEach(this.outputAllocation);
		this.outputAllocation.copyTo(this.bitmap);
	}

	/**
	 * Each destroy is wrapped on its own, so one failure does not stop the rest from being
	 * released.
	 */
	public final void release() {
		this.bitmap = null;

		try {
			this.blurScript.destroy();
		} catch (Exception e){
		}

		try {
			this.outputAllocation.destroy();
		} catch (Exception e) {
		}

		try {
			this.inputAllocation.destroy();
		} catch (Exception e) {
		}

		try {
			this.renderScript.destroy();
		} catch (Exception e) {
		}

	}
}
