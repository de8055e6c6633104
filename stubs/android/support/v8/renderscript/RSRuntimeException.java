// Stands in for android.support.v8.renderscript.RSRuntimeException (RenderScript support library).
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException {
	public RSRuntimeException(String message) {
		super(message);
	}
}
