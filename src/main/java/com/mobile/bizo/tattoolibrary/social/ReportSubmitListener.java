/*
 * Submit handler for the report dialog. It reads the checked issue from the list, hands it to the
 * report listener, confirms with a toast and closes the dialog. When nothing is checked, it only
 * prompts for a choice.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class ReportSubmitListener implements View.OnClickListener {

    private ListView listView;
    private ReportListener reportListener;
    private Context context;
    private AlertDialog dialog;

    ReportSubmitListener(ListView listView, ReportListener reportListener, Context context, AlertDialog dialog) {
        this.listView = listView;
        this.reportListener = reportListener;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int checkedPos = listView.getCheckedItemPosition();
        // INVALID_POSITION means no row is checked, for example when the dialog was just opened
        // and nothing was tapped; that case becomes null.
        final UsersContentPhoto.ReportIssue issue = checkedPos != ListView.INVALID_POSITION ? (UsersContentPhoto.ReportIssue) listView.getItemAtPosition(checkedPos) : null;
        if (issue != null) {
            reportListener.onReport(issue);
            Toast.makeText(context,
                    R.string.users_content_viewer_report_confirmation, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        } else {
            // The dialog stays open, so the user can pick an issue and submit again.
            Toast.makeText(context,
                    R.string.users_content_viewer_report_select_issue, Toast.LENGTH_SHORT).show();
        }
    }
}
