package com.mobile.bizo.funny.facechanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

import com.mobile.bizo.tattoolibrary.RenderScriptEffect;

/**
 * The create-your-own-tattoo effect: turns the source photo into the mask that CreateTattooView and
 * CreateTattooSaveTask apply with DST_IN. process(amount) keeps the pixels whose luminance is at
 * most amount (0..1), so amount 1 keeps the whole photo and lower amounts drop the brighter
 * background, leaving the dark lines of a drawing.
 */
public final class ThresholdEffect extends RenderScriptEffect {
	// Assigned by createScript while the super constructor runs, so it must have no initializer.
	private ThresholdScript script;

	public ThresholdEffect(Context context, Bitmap source, Bitmap mask) {
		super(context, source, mask);
	}

	@Override
	public ScriptC createScript(RenderScript rs) {
		script = new ThresholdScript(rs);
		return script;
	}

	@Override
	public void runScript(float amount, Allocation inputAllocation, Allocation outputAllocation) {
		script.threshold = amount;
		script.forEachRoot(inputAllocation, outputAllocation);
	}

	/**
	 * The kernel. Every output pixel is written: opaque where the source belongs to the tattoo,
	 * clear elsewhere (a reused mask holds old pixels).
	 */
	static final class ThresholdScript extends ScriptC {
		float threshold;

		ThresholdScript(RenderScript rs) {
			super(rs);
		}

		void forEachRoot(Allocation in, Allocation out) {
			forEach(in, out);
		}

		@Override
		protected int root(int in) {
			int alpha = in >>> 24;
			if (alpha == 0) {
				return 0;
			}
			// Channels are premultiplied, so dividing by alpha gives the luminance of the colour.
			float luminance = (299 * (in >> 16 & 0xff) + 587 * (in >> 8 & 0xff) + 114 * (in & 0xff)) / (1000f * alpha);
			return luminance <= threshold ? 0xff000000 : 0;
		}
	}
}
