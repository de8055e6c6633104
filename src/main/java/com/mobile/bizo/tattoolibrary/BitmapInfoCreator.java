/*
 * Parcelable creator that rebuilds BitmapInfo objects from a parcel and allocates typed BitmapInfo
 * arrays for unparcelling.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Parcel;
import android.os.Parcelable;

final class BitmapInfoCreator implements Parcelable.Creator {
    public final Object[] newArray(int size) {
        return new BitmapInfo[size];
    }

    public final Object createFromParcel(Parcel parcel) {
        return new BitmapInfo(parcel);
    }
}
