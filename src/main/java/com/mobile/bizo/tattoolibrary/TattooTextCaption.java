package com.mobile.bizo.tattoolibrary;

public final class TattooTextCaption extends ResourcePicture {
    public TattooTextCaption(int id, String text, String descResIdSav) {
        // The fixed flags are passed to ResourcePicture; the description comes from descResIdSav.
        super(id, text, true, 0, false, false);
        this.setName(descResIdSav);
    }
}
