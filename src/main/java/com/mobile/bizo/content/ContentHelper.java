package com.mobile.bizo.content;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Trigger;
import com.mobile.bizo.common.ConfigDataManager;

/**
 * Schedules the download of one kind of content: a job for getServiceClass() that carries this
 * helper (parcelled) in its extras. A download is due a day after the last one that updated the
 * content, or at once when none has yet for this helper's version.
 */
public abstract class ContentHelper implements Parcelable {
	static final String EXTRA_HELPER = "contentHelper";
	private static final String PREFERENCES_NAME = "ContentHelperPreferences";
	private static final long DOWNLOAD_INTERVAL = 24 * 60 * 60 * 1000L;
	private static final long RETRY_INTERVAL = 60 * 60 * 1000L;
	private static final int WINDOW_SECONDS = 60 * 60;

	private int version;
	private IContentDataManagerFactory factory;
	private ContentDataListener listener;

	public ContentHelper(int version, IContentDataManagerFactory factory) {
		this.version = version;
		this.factory = factory;
	}

	public ContentHelper(Parcel in) {
		version = in.readInt();
		factory = (IContentDataManagerFactory) in.readSerializable();
		listener = in.readParcelable(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeSerializable(factory);
		dest.writeParcelable(listener, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Names this helper's job and stored state. */
	protected abstract String getHelperClassName();

	/** The ContentDownloadingService that downloads this content. */
	protected abstract Class getServiceClass();

	public void setListener(ContentDataListener listener) {
		this.listener = listener;
	}

	ContentDataListener getListener() {
		return listener;
	}

	public ConfigDataManager createDataManager(Application application) {
		return factory.createDataManager(application);
	}

	public boolean isDownloadDue(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(getHelperClassName() + ".version", -1) != version
				|| System.currentTimeMillis() - preferences.getLong(getHelperClassName() + ".lastDownload", 0) >= DOWNLOAD_INTERVAL;
	}

	/**
	 * Schedules the download job: at once when now is set, else when a download is due.
	 */
	public void loadContent(Context context, boolean now) {
		long delay = 0;
		if (!now && !isDownloadDue(context)) {
			delay = getPreferences(context).getLong(getHelperClassName() + ".lastDownload", 0) + DOWNLOAD_INTERVAL - System.currentTimeMillis();
		}
		schedule(context, delay);
	}

	/**
	 * Called when a download job ends: updated records that the content is now current; otherwise
	 * the job is tried again later.
	 */
	public void scheduleNextDownload(Context context, boolean updated) {
		if (updated) {
			getPreferences(context).edit().putInt(getHelperClassName() + ".version", version)
					.putLong(getHelperClassName() + ".lastDownload", System.currentTimeMillis()).apply();
		}
		schedule(context, updated ? DOWNLOAD_INTERVAL : RETRY_INTERVAL);
	}

	private void schedule(Context context, long delayMs) {
		Parcel parcel = Parcel.obtain();
		Bundle extras = new Bundle();
		try {
			writeToParcel(parcel, 0);
			// Job extras hold only plain values, so the helper travels as a string.
			extras.putString(EXTRA_HELPER, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
		} finally {
			parcel.recycle();
		}
		int start = (int) (Math.max(0, delayMs) / 1000);
		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
		dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(getServiceClass()).setTag(getHelperClassName())
				.setTrigger(Trigger.executionWindow(start, start + WINDOW_SECONDS)).setConstraints(Constraint.ON_ANY_NETWORK)
				.setReplaceCurrent(true).setExtras(extras).build());
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
