// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.Trigger.
package com.firebase.jobdispatcher;

public final class Trigger {
	public static final JobTrigger NOW = new JobTrigger(0, 0);

	private Trigger() {
	}

	public static JobTrigger executionWindow(int windowStart, int windowEnd) {
		if (windowStart < 0 || windowEnd < windowStart) {
			throw new IllegalArgumentException("Bad execution window " + windowStart + ".." + windowEnd);
		}
		return new JobTrigger(windowStart, windowEnd);
	}
}
