// Stands in for android.support.v8.renderscript.Script (RenderScript support library): base of the scripts.
package android.support.v8.renderscript;

public class Script {
	Script() {
	}

	public void destroy() {
	}
}
