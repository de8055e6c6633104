// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.Driver: what runs the jobs.
package com.firebase.jobdispatcher;

import android.content.Context;

public interface Driver {
	Context getContext();
}
