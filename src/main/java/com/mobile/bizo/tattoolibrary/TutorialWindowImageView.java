/*
 * Draws a window graphic made of nested rectangles: a dark translucent outer band, a thin white
 * frame and a gray interior, with an optional white right half. Style picks whether the interior
 * is split and gives the size a window should have for a given screen width.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TutorialWindowImageView extends ImageView {
    private static int overlayColor = Color.argb(164, 0, 0, 0);
    private static int borderColor = Color.argb(255, 153, 153, 153);
    private Style style;

    public TutorialWindowImageView(Context context) {
        super(context);
    }

    public TutorialWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialWindowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Style getStyle() {
        return this.style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Each drawColor uses SRC mode, so it replaces the pixels inside the current clip rather
        // than blending with them, and each clipRect narrows the area for the next fill. For a 300
        // px wide view the white frame runs from 3 to 6 px in from each edge and the gray interior
        // starts at 6 px.
        if(width > 0 && height > 0) {
            canvas.drawColor(overlayColor, PorterDuff.Mode.SRC);
            canvas.save();
            int borderW = Math.max(1, width / 100);
            canvas.clipRect(borderW, borderW, width - borderW, height - borderW);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
            int windowInnerW = Math.max(3, width / 50);
            canvas.clipRect(windowInnerW, windowInnerW, width - windowInnerW, height - windowInnerW);
            canvas.drawColor(borderColor, PorterDuff.Mode.SRC);
            // style must be set before the view is first drawn at a non-zero size, because it is
            // read here.
            if(this.style.innerTwoColors) {
                // Paint the right half of the inner area white
                canvas.clipRect(width / 2, windowInnerW, width - windowInnerW, height - windowInnerW);
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
            }

            canvas.restore();
        }

    }

    public static enum Style {
        WINDOW(0.75F, 2.245F, true),
        SMALL_WINDOW(0.75F, 3.311F, false),
        LAYER_WINDOW(0.66F, 2.439F, false);

        protected float screenWidthRel;
        protected float widthToHeightRatio;
        protected boolean innerTwoColors;

        private Style(float windowWidthRelToScreenWidth, float windowWidthToWindowHeight, boolean createdInWindow) {
            this.screenWidthRel = windowWidthRelToScreenWidth;
            this.widthToHeightRatio = windowWidthToWindowHeight;
            this.innerTwoColors = createdInWindow;
        }

        /**
         * For a 1080 px screen, WINDOW gives a width of 810 px and a height of 810 / 2.245 = 360
         * px, each truncated to an int.
         */
        public final Point getSizeFor(int screenWidth) {
            int width = (int)((float)screenWidth * this.screenWidthRel);
            int height = (int)((float)width / this.widthToHeightRatio);
            return new Point(width, height);
        }
    }
}
