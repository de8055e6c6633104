// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobParameters: what a started JobService is told.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
	String getService();

	String getTag();

	Bundle getExtras();
}
