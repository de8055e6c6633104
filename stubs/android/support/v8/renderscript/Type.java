// Stands in for android.support.v8.renderscript.Type (RenderScript support library): 2D size of an allocation.
package android.support.v8.renderscript;

public class Type {
	private final int x;
	private final int y;

	Type(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
