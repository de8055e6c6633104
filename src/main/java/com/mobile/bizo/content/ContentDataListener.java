package com.mobile.bizo.content;

import android.content.Context;
import android.os.Parcelable;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.List;

/**
 * Hears about content a ContentDownloadingService downloaded; parcelled with its ContentHelper.
 */
public interface ContentDataListener extends Parcelable {
	/** Called after the entries are stored. */
	void onContentLoaded(Context context, ConfigDataManager manager, List entries);

	/** Chooses the downloaded entries to keep. */
	List filterContent(Context context, ConfigDataManager manager, List entries);
}
