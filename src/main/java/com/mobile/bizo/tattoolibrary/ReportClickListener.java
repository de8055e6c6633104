/*
 * Handles a tap on a thumbnail's report icon. If the tattoo was already reported it shows a short
 * toast; otherwise it opens a report dialog whose callback records the report. Once the adapter's
 * activity has been cleared, the tap does nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment;

final class ReportClickListener implements View.OnClickListener {
	final TattooChooserGridAdapter adapter;
	final TattooAsset asset;

	ReportClickListener(
			TattooChooserGridAdapter adapter,
			TattooAsset asset) {
		this.adapter = adapter;
		this.asset = asset;
	}

	@Override
	public void onClick(View view) {
		if (adapter.activity != null) {
			if (UsageManager.isTattooReported(
					adapter.activity,
					asset.getName2())) {
				Toast.makeText(
						adapter.activity,
						R.string.tattoo_already_reported,
						Toast.LENGTH_SHORT).show();
			} else {
				TattooChooserFragment.dialog = UsersContentViewerFragment
						.createReportDialog(
								adapter.activity,
								new ReportIssueCallback(this));
			}
		}
	}
}
