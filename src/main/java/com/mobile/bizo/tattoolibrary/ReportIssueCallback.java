/*
 * Receives the issue picked in the report dialog, sends it as a TattooReport analytics event when
 * analytics is on, and marks the tattoo as reported so a later tap only shows a toast.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.tattoolibrary.social.ReportListener;
import com.mobile.bizo.tattoolibrary.social.UsersContentPhoto;

final class ReportIssueCallback implements ReportListener {
	private ReportClickListener clickListener;

	ReportIssueCallback(ReportClickListener reportClickListener) {
		clickListener = reportClickListener;
	}

	@Override
	public void onReport(UsersContentPhoto.ReportIssue issue) {
		if (((TattooLibraryApp) clickListener.adapter.activity
				.getApplication()).isAnalyticsEnabled()) {
			MainActivity.sendEvent(
					clickListener.adapter.activity,
					"TattooReport",
					clickListener.asset.getName2(),
					issue.toString(),
					1L);
		}
		// The tattoo is marked whether or not the event was sent.
		UsageManager.setTattooReported(
				clickListener.adapter.activity,
				clickListener.asset.getName2(),
				true);
	}
}
