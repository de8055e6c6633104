// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher: runs jobs in this process.
// When its trigger window opens, a job's JobService is created (attached to the application, as the system would)
// and started with the job on the main thread; jobFinished with reschedule runs it again after a back-off, and
// cancel stops it.
package com.firebase.jobdispatcher;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class FirebaseJobDispatcher {
	public static final int SCHEDULE_RESULT_SUCCESS = 0;
	public static final int CANCEL_RESULT_SUCCESS = 0;
	static final long RESCHEDULE_DELAY_MS = 30000;

	private static final Object lock = new Object();
	/** Jobs waiting for their window, by tag. */
	private static final Map<String, Run> pending = new HashMap<>();
	/** Jobs started and not finished, by their service. */
	private static final Map<JobService, Run> running = new IdentityHashMap<>();
	private static Handler handler;
	private final Application application;

	public FirebaseJobDispatcher(Driver driver) {
		application = (Application) driver.getContext().getApplicationContext();
	}

	public Job.Builder newJobBuilder() {
		return new Job.Builder();
	}

	public int schedule(Job job) {
		synchronized (lock) {
			Run current = pending.get(job.getTag());
			if (current != null && !job.shouldReplaceCurrent()) {
				return SCHEDULE_RESULT_SUCCESS;
			}
			new Run(application, job).post(job.getTrigger().windowStart * 1000L);
		}
		return SCHEDULE_RESULT_SUCCESS;
	}

	public void mustSchedule(Job job) {
		schedule(job);
	}

	public int cancel(String tag) {
		stop(tag);
		return CANCEL_RESULT_SUCCESS;
	}

	/** Drops the pending jobs and stops the running ones with the tag. */
	private static void stop(String tag) {
		final ArrayList<Run> stopped = new ArrayList<>();
		synchronized (lock) {
			for (Run run : new ArrayList<>(pending.values())) {
				if (tag.equals(run.job.getTag())) {
					pending.remove(run.job.getTag());
					handler().removeCallbacks(run);
				}
			}
			for (Run run : new ArrayList<>(running.values())) {
				if (tag.equals(run.job.getTag())) {
					running.remove(run.service);
					stopped.add(run);
				}
			}
		}
		handler().post(new Runnable() {
			@Override
			public void run() {
				for (Run run : stopped) {
					run.service.onStopJob(run.job);
					run.service.onDestroy();
				}
			}
		});
	}

	static void onJobFinished(final JobService service, JobParameters job, final boolean needsReschedule) {
		handler().post(new Runnable() {
			@Override
			public void run() {
				Run run;
				synchronized (lock) {
					run = running.remove(service);
				}
				if (run != null) {
					run.finish(needsReschedule);
				}
			}
		});
	}

	private static synchronized Handler handler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** One run of a job: posted while pending, then holding its service while it runs. */
	private static final class Run implements Runnable {
		private final Application application;
		final Job job;
		JobService service;

		Run(Application application, Job job) {
			this.application = application;
			this.job = job;
		}

		/** Called with lock held; replaces any pending run with the same tag. */
		void post(long delayMs) {
			Run replaced = pending.put(job.getTag(), this);
			if (replaced != null) {
				handler().removeCallbacks(replaced);
			}
			handler().postDelayed(this, delayMs);
		}

		@Override
		public void run() {
			synchronized (lock) {
				if (pending.get(job.getTag()) != this) {
					return;
				}
				pending.remove(job.getTag());
				try {
					service = job.getServiceClass().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("Cannot create " + job.getService(), e);
				}
				running.put(service, this);
			}
			service.attach(application.getBaseContext(), null, job.getService(), null, application, null);
			service.onCreate();
			if (!service.onStartJob(job)) {
				synchronized (lock) {
					running.remove(service);
				}
				finish(false);
			}
		}

		/** Runs on the main thread once the service is done with the job. */
		void finish(boolean needsReschedule) {
			service.onDestroy();
			if (needsReschedule) {
				synchronized (lock) {
					if (!pending.containsKey(job.getTag())) {
						new Run(application, job).post(RESCHEDULE_DELAY_MS);
					}
				}
			}
		}
	}
}
