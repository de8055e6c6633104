/*
 * Parcelable creator that rebuilds a listener with the no-argument constructor and reads nothing
 * from the parcel.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraTattoosContentDataListenerCreator implements Parcelable.Creator<ExtraTattoosContentDataListener> {
    @Override
    public ExtraTattoosContentDataListener[] newArray(int size) {
        return new ExtraTattoosContentDataListener[size];
    }

    @Override
    public ExtraTattoosContentDataListener createFromParcel(Parcel source) {
        return new ExtraTattoosContentDataListener();
    }
}
