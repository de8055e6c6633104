/*
 * Callback through which a single UsersContentPhoto.ReportIssue value is handed to onReport.
 */
package com.mobile.bizo.tattoolibrary.social;

public interface ReportListener
{
	void onReport(UsersContentPhoto.ReportIssue issue);
}
