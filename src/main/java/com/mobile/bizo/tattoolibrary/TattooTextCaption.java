package com.mobile.bizo.tattoolibrary;

public final class TattooTextCaption extends ResourcePicture {
    public TattooTextCaption(int resourceId, String tattooName, String caption) {
        // The fixed flags are passed to ResourcePicture; the shown name comes from caption.
        super(resourceId, tattooName, true, 0, false, false);
        this.setName(caption);
    }
}
