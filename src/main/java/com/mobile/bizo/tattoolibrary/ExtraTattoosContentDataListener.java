/*
 * Handles finished downloads of extra tattoo content. It starts the app's file cache loading,
 * counts the tattoos in every category and stores that total. It notifies the user only when the
 * total grew, extra tattoos are enabled and the manager allows notifications. It always sets the
 * show-extra-tattoos-dialog flag. filterContent keeps the downloaded list unchanged, and the
 * Parcelable part carries no state.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentDataListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtraTattoosContentDataListener implements ContentDataListener {

	public ExtraTattoosContentDataListener() {
	}

	/**
	 * The byte argument is ignored, so this builds the same object as the no-argument constructor.
	 */
	public ExtraTattoosContentDataListener(byte marker) {
	}

	@Override
	public final void onContentLoaded(Context context, ConfigDataManager manager, List tattooNames) {
		((TattooLibraryApp) context.getApplicationContext()).getFileCache().startLoading();

        // This is the total stored by the previous call; the comparison below decides whether
        // anything new arrived.
        int oldExtraTattoos = UsageManager.getExtraTattoosDownloadedCount(context);
        Map tattoos = ExtraTattoosContentHelper.buildTattooMap(manager);
        int newExtraTattoos = 0;
        for (Iterator<List> it = tattoos.values().iterator(); it.hasNext(); ) {
            newExtraTattoos += it.next().size();
        }
        // The new total is stored even when it is smaller. For example, 40 then 38 saves 38, and
        // the next download is measured against 38.
        UsageManager.setExtraTattoosDownloaded(context, newExtraTattoos);
        // With an old total of 40 and a new total of 45, a notification is posted. With 40 or
        // fewer, nothing is posted.
        if (newExtraTattoos > oldExtraTattoos && SettingsFragment.isExtraTattoosEnabled(context)) {
            if (!manager.isDisableNotification()) {
                ExtraTattoosContentHelper.notifyNewTattoos(context);
            }
        }

        // Set on every load, whether or not the count changed.
        UsageManager.setShowExtraTattoosDialog(context, true);		
	}

	@Override
	public final List filterContent(Context context, ConfigDataManager manager, List downloadedTattooNames) {
		return downloadedTattooNames;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written because the class has no fields; CREATOR rebuilds it from an empty
	 * parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	public static final Parcelable.Creator CREATOR = new ExtraTattoosContentDataListenerCreator();

}
