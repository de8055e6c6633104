// Stands in for android.support.v8.renderscript.Element (RenderScript support library): only U8_4, four 8-bit channels.
package android.support.v8.renderscript;

public class Element {
	private static final Element U8_4 = new Element();

	private Element() {
	}

	public static Element U8_4(RenderScript rs) {
		return U8_4;
	}
}
