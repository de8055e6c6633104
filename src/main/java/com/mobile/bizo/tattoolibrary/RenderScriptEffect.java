/*
 * Wraps a RenderScript kernel that turns one bitmap into another. The constructor binds both
 * bitmaps to allocations and asks the subclass for its script. process runs the subclass kernel
 * with an amount, then copies the output allocation back into the output bitmap, and destroy
 * releases every resource.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public abstract class RenderScriptEffect {
    private RenderScript renderScript;
    private ScriptC script;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Bitmap outputBitmap;
    
	public RenderScriptEffect(Context context, Bitmap inputBitmap, Bitmap outputBitmap) {
        this.outputBitmap = outputBitmap;
        
		renderScript = RenderScript.create(context);
        inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap);
        outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
        // createScript is called from this constructor, so subclass field initialisers have not
        // yet run when it executes.
        script = createScript(renderScript);
	}
	
	public final void process(float amount) {
		runScript(amount, inputAllocation, outputAllocation);
		outputAllocation.copyTo(outputBitmap);
	}
	
	public final RenderScript getRenderScript() {
	    return renderScript;
    }
	
	public final Allocation getOutputAllocation() {
	    return outputAllocation;
	}
	
	public final void destroy() {
	    outputBitmap = null;
	    // Each release is attempted separately and its exception ignored, so one failure does not
	    // stop the rest.
	    try {
            script.destroy();
        } catch (Exception e) {}
	    try {
    	    outputAllocation.destroy();
        } catch (Exception e) {}
	    try {
            inputAllocation.destroy();
        } catch (Exception e) {}
	    try {
            renderScript.destroy();
        } catch (Exception e) {}
	}
	
	public abstract ScriptC createScript(RenderScript renderScript);
	
	public abstract void runScript(float amount, Allocation inputAllocation, Allocation outputAllocation);
}
