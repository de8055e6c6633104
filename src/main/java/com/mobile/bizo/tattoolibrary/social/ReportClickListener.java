/*
 * Report entry of the viewer's options popup: it opens the report dialog, or a toast if already
 * reported, then closes the popup.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
	private UsersContentViewerFragment owner;
	
	ReportClickListener(UsersContentViewerFragment owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.showReportDialog();
		owner.optionsPopup.dismiss();
	}
}
