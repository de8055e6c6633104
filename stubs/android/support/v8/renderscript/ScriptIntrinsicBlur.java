// Stands in for android.support.v8.renderscript.ScriptIntrinsicBlur (RenderScript support library): a Gaussian blur
// of U8_4 elements in plain Java, with edge pixels repeated past the borders.
package android.support.v8.renderscript;

public final class ScriptIntrinsicBlur extends Script {
	private float radius = 5f;
	private Allocation input;

	private ScriptIntrinsicBlur() {
	}

	/**
	 * The element is ignored here; RenderScript throws for elements other than U8 and U8_4.
	 */
	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
		}
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	/** Blurs the input into out; out may be the input itself. */
	public void forEach(Allocation out) {
		int w = input.getType().getX();
		int h = input.getType().getY();
		if (out.data.length != input.data.length) {
			throw new RSIllegalArgumentException("Dimension mismatch between input and output");
		}
		int r = (int) Math.ceil(radius);
		// Sigma is 0.4 times the radius here, unlike RenderScript's intrinsic, which uses 0.4
		// times the radius plus 0.6, so this blur is narrower.
		float sigma = radius * 0.4f;
		float[] weights = new float[2 * r + 1];
		float sum = 0;
		for (int i = -r; i <= r; i++) {
			weights[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
			sum += weights[i + r];
		}
		for (int i = 0; i < weights.length; i++) {
			weights[i] /= sum;
		}
		float[] pass = new float[w * h * 4];
		int[] src = input.data;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float a = 0, cr = 0, g = 0, b = 0;
				for (int i = -r; i <= r; i++) {
					int p = src[y * w + Math.min(w - 1, Math.max(0, x + i))];
					float k = weights[i + r];
					a += k * (p >>> 24);
					cr += k * ((p >> 16) & 0xff);
					g += k * ((p >> 8) & 0xff);
					b += k * (p & 0xff);
				}
				int o = (y * w + x) * 4;
				pass[o] = a;
				pass[o + 1] = cr;
				pass[o + 2] = g;
				pass[o + 3] = b;
			}
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float a = 0, cr = 0, g = 0, b = 0;
				for (int i = -r; i <= r; i++) {
					int o = (Math.min(h - 1, Math.max(0, y + i)) * w + x) * 4;
					float k = weights[i + r];
					a += k * pass[o];
					cr += k * pass[o + 1];
					g += k * pass[o + 2];
					b += k * pass[o + 3];
				}
				out.data[y * w + x] = channel(a) << 24 | channel(cr) << 16 | channel(g) << 8 | channel(b);
			}
		}
	}

	private static int channel(float value) {
		return Math.min(255, Math.max(0, Math.round(value)));
	}
}
