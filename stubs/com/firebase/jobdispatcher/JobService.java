// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobService: FirebaseJobDispatcher creates one per
// run and calls onStartJob on the main thread; jobFinished may be called from any thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
	/** Returns whether work goes on after this returns (then jobFinished must be called). */
	public abstract boolean onStartJob(JobParameters job);

	/** Returns whether the stopped job should run again. */
	public abstract boolean onStopJob(JobParameters job);

	public final void jobFinished(JobParameters job, boolean needsReschedule) {
		FirebaseJobDispatcher.onJobFinished(this, job, needsReschedule);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
