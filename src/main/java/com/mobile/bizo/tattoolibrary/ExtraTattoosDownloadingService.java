/*
 * Download service for extra tattoo content; it hands the base service ExtraTattoosContentHelper's
 * CREATOR so the helper can be rebuilt from a parcel.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Parcelable;

import com.mobile.bizo.content.ContentDownloadingService;

public class ExtraTattoosDownloadingService extends ContentDownloadingService {

    @Override
    protected final Parcelable.Creator getCreator()
    {
        return ExtraTattoosContentHelper.CREATOR;
    }
}
