/*
 * Callback that renders its content onto a supplied Canvas.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Canvas;

public interface CanvasDrawer {
    public void draw(Canvas c);
}
