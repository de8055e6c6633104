package com.mobile.bizo.tattoolibrary;

import android.graphics.Point;

public enum TutorialWindowImageView$Style {
    WINDOW(0.75F, 2.245F, true),
    SMALL_WINDOW(0.75F, 3.311F, false),
    LAYER_WINDOW(0.66F, 2.439F, false);

    protected float screenWidthRel;
    protected float widthToHeightRatio;
    protected boolean innerTwoColors;

    /**
     * createdInWindow is stored as innerTwoColors.
     */
    private TutorialWindowImageView$Style(float windowWidthRelToScreenWidth, float windowWidthToWindowHeight, boolean createdInWindow) {
        this.screenWidthRel = windowWidthRelToScreenWidth;
        this.widthToHeightRatio = windowWidthToWindowHeight;
        this.innerTwoColors = createdInWindow;
    }

    /**
     * Example: WINDOW at a screen width of 1080 gives a width of 810 and a height of (int)(810 /
     * 2.245) = 360.
     */
    public final Point getSizeFor(int screenWidth) {
        int width = (int)((float)screenWidth * this.screenWidthRel);
        int height = (int)((float)width / this.widthToHeightRatio);
        return new Point(width, height);
    }
}
