/*
 * onStartJob rebuilds the ContentHelper from the job's extras and builds its ConfigDataManager. It
 * then either refreshes content when no download is due, reschedules when a download is already
 * running, or starts an async download. The listener's callbacks filter the entries, report stored
 * ones, and on success or failure finish the job and schedule the next download.
 */
package com.mobile.bizo.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Log;

import java.util.List;

/**
 * The job a ContentHelper schedules: downloads the helper's config when due, tells the helper's
 * listener, and schedules the next run.
 */
public abstract class ContentDownloadingService extends JobService {

	/** The creator of the ContentHelper subclass this service serves. */
	protected abstract Parcelable.Creator getCreator();

	/**
	 * The helper travels as a marshalled Parcel encoded in Base64 under EXTRA_HELPER, and null
	 * means the extra is absent.
	 */
	protected ContentHelper extractContentHelper(Bundle extras) {
		String data = extras != null ? extras.getString(ContentHelper.EXTRA_HELPER) : null;
		if (data == null) {
			return null;
		}
		byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// The position is reset to 0 after unmarshall so that createFromParcel reads from the
			// start.
			parcel.setDataPosition(0);
			return (ContentHelper) getCreator().createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Override
	public boolean onStartJob(final JobParameters job) {
		final ContentHelper helper = extractContentHelper(job.getExtras());
		if (helper == null) {
			Log.e("ContentDownloadingService", "No ContentHelper in job's extras, aborting");
			// Returning false tells the dispatcher that no work is left running for this job.
			return false;
		}
		final Context context = getApplicationContext();
		ConfigDataManager manager = helper.createDataManager(getApplication());
		if (!helper.isDownloadDue(context)) {
			// When no download is due, content is loaded without the flag set and the job ends at
			// once.
			helper.loadContent(context, false);
			return false;
		}
		if (manager.isDownloadInProgress()) {
			// Another download is running, so this run only schedules the next one, marked as not
			// updated.
			helper.scheduleNextDownload(context, false);
			return false;
		}
		manager.downloadConfigurationAsync(new ConfigDataManager.ConfigDataListener() {
			@Override
			public List onConfigEntriesObtained(ConfigDataManager configDataManager, List configEntries) {
				ContentDataListener listener = helper.getListener();
				// Without a listener every downloaded entry is kept.
				return listener != null ? listener.filterContent(context, configDataManager, configEntries) : configEntries;
			}

			@Override
			public void onConfigEntriesPersisted(ConfigDataManager configDataManager, List configEntries) {
				ContentDataListener listener = helper.getListener();
				if (listener != null) {
					listener.onContentLoaded(context, configDataManager, configEntries);
				}
				finish(true);
			}

			@Override
			public void onConfigDownloadingFailed(ConfigDataManager configDataManager) {
				finish(false);
			}

			private void finish(boolean updated) {
				// false asks the dispatcher not to retry, since the helper schedules the next run
				// itself with the result.
				jobFinished(job, false);
				helper.scheduleNextDownload(context, updated);
			}
		});
		// true means work goes on in the download thread and jobFinished comes later from a
		// callback.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters job) {
		// A stopped job is not retried by the dispatcher.
		return false;
	}
}
