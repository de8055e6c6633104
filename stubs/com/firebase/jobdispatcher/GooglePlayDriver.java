// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.GooglePlayDriver: here jobs run in this process
// (see FirebaseJobDispatcher), so the driver only keeps the application context.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver implements Driver {
	private final Context context;

	public GooglePlayDriver(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public Context getContext() {
		return context;
	}
}
