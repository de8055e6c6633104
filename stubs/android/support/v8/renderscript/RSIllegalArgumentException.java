// Stands in for android.support.v8.renderscript.RSIllegalArgumentException (RenderScript support library).
package android.support.v8.renderscript;

public class RSIllegalArgumentException extends RSRuntimeException {
	public RSIllegalArgumentException(String message) {
		super(message);
	}
}
