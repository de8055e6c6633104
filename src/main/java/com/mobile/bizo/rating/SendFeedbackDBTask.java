/*
 * Posts one feedback as a URL-encoded form to the /feedback address on the HOMECLOUD_IP server and
 * reports the outcome. The constructor captures plain values only. doInBackground builds the body,
 * sends it, and maps the response or failure to a FeedbackResult. onPostExecute hands that result
 * to the optional callback on the UI thread.
 */
package com.mobile.bizo.rating;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.mobile.bizo.common.AppLibraryApp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sends one feedback (app tag, stars, text) to the maker's feedback database and reports the result. */
public class SendFeedbackDBTask extends AsyncTask<Void, Void, SendFeedbackDBTask.FeedbackResult> {

	public enum FeedbackResult {
		SENT, SERVER_ERROR, CONNECTION_ERROR
	}

	public interface FeedbackSendCallback {
		void onResult(FeedbackResult result);
	}

	/**
	 * The limit applies separately to connecting and to reading: 15000 ms is 15 seconds each.
	 */
	protected static final int TIMEOUT_MS = 15000;

	private final String packageName;
	private final String appTag;
	private final int rating;
	private final String feedback;
	private final FeedbackSendCallback callback;

	public SendFeedbackDBTask(Context context, String appTag, int rating, String feedback, FeedbackSendCallback callback) {
		// Only the package name is taken from the context, so the task holds no Context while it
		// runs.
		this.packageName = context.getPackageName();
		this.appTag = appTag;
		this.rating = rating;
		this.feedback = feedback;
		this.callback = callback;
	}

	protected String getAddress() {
		return "http://" + AppLibraryApp.HOMECLOUD_IP + "/feedback";
	}

	@Override
	protected FeedbackResult doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			// Strings are UTF-8 URL-encoded while the ints go in as they are, giving for example
			// "app=tag&package=...&rating=4&device=...&sdk=...&feedback=...".
			String body = "app=" + URLEncoder.encode(appTag, "UTF-8") + "&package=" + URLEncoder.encode(packageName, "UTF-8")
					+ "&rating=" + rating + "&device=" + URLEncoder.encode(Build.MODEL, "UTF-8") + "&sdk=" + Build.VERSION.SDK_INT
					+ "&feedback=" + URLEncoder.encode(feedback, "UTF-8");
			connection = (HttpURLConnection) new URL(getAddress()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only HTTP 200 counts as SENT; any other status, 201 included, is SERVER_ERROR. The
			// response body is never read.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? FeedbackResult.SENT : FeedbackResult.SERVER_ERROR;
		} catch (IOException e) {
			// Any IOException ends here, including timeouts, failures to connect, and an
			// unsupported encoding.
			return FeedbackResult.CONNECTION_ERROR;
		} finally {
			if (connection != null) {
				// The connection is released on every path, including failures.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(FeedbackResult result) {
		// With no callback, the result is dropped.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
