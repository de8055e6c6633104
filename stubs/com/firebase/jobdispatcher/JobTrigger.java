// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobTrigger: when a job may start, in seconds from scheduling.
package com.firebase.jobdispatcher;

public final class JobTrigger {
	final int windowStart;
	final int windowEnd;

	JobTrigger(int windowStart, int windowEnd) {
		this.windowStart = windowStart;
		this.windowEnd = windowEnd;
	}
}
