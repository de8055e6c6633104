// Stands in for android.support.v8.renderscript.Type (RenderScript support library): element and 2D size of an allocation.
package android.support.v8.renderscript;

public class Type {
	private final Element element;
	private final int x;
	private final int y;

	Type(Element element, int x, int y) {
		this.element = element;
		this.x = x;
		this.y = y;
	}

	public Element getElement() {
		return element;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
