/*
 * Parcelable creator that restores a helper by passing the parcel to the helper's parcel
 * constructor, and sizes arrays for typed unparcelling.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraTattoosContentHelperCreator implements Parcelable.Creator<ExtraTattoosContentHelper> {
    @Override
    public ExtraTattoosContentHelper[] newArray(int size) {
        return new ExtraTattoosContentHelper[size];
    }

    @Override
    public ExtraTattoosContentHelper createFromParcel(Parcel source) {
        return new ExtraTattoosContentHelper(source);
    }
}
