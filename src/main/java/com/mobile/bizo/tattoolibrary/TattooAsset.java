/*
 * Holds the data of one tattoo image: its name2, list order, pinned, colored and new flags, a set
 * of tags, and a bitmap slot filled later. Subclasses supply openStream to read the image data and
 * may override shouldCache, which returns true here.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public abstract class TattooAsset extends ThumbnailLoader {

    private String name2;

    private int order;

    private boolean pinned;

    private boolean colored;

    private boolean newTattoo;

    private Bitmap bitmap;

    /**
     * A mutable HashSet handed out as is by getTags, so callers add tags to this asset directly.
     */
    private Set tags;

    private boolean loaded;

    public TattooAsset(String name2, boolean pinned, int order, boolean colored, boolean newTattoo) {
        tags = new HashSet();
        this.name2 = name2;
        this.pinned = pinned;
        this.order = order;
        this.colored = colored;
        this.newTattoo = newTattoo;
    }

    /**
     * The bitmap and the loaded flag are always set together by this one call.
     */
    public final void setBitmap(Bitmap bitmap, boolean loaded) {
        this.bitmap = bitmap;
        this.loaded = loaded;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public abstract InputStream openStream(Context context);

    public boolean shouldCache() {
        return true;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final String getName2() {
        return name2;
    }

    public final int getOrder() {
        return order;
    }

    public final boolean isColored() {
        return colored;
    }

    public final boolean isNew() {
        return newTattoo;
    }

    public final Set getTags() {
        return tags;
    }
}
