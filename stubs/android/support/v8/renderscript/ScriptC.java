// Stands in for android.support.v8.renderscript.ScriptC (RenderScript support library): a user kernel, which here a
// subclass writes in Java by overriding root; forEach runs it over every element, as a generated forEach_root does.
package android.support.v8.renderscript;

public abstract class ScriptC extends Script {
	protected ScriptC(RenderScript rs) {
	}

	/**
	 * The kernel: returns the output element for one input element. Both are U8_4 packed 0xAARRGGBB,
	 * premultiplied as bitmaps hold them (a pixel with alpha 0 should have R, G and B 0).
	 */
	protected abstract int root(int in);

	/** Runs root over every element of in, writing the same position of out (same size). */
	protected final void forEach(Allocation in, Allocation out) {
		if (in.data.length != out.data.length) {
			throw new RSIllegalArgumentException("Dimension mismatch between input and output");
		}
		for (int i = 0; i < in.data.length; i++) {
			out.data[i] = root(in.data[i]);
		}
	}
}
