/*
 * List adapter for report issues in a single-choice list. Each row is drawn as white text at 18
 * from the issue's string resource, not from its toString.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ReportIssueAdapter extends ArrayAdapter {
    ReportIssueAdapter(Context context, int resource, UsersContentPhoto.ReportIssue[] issues) {
        super(context, android.R.layout.simple_list_item_single_choice, issues);
    }

    @Override
    public final View getView(final int pos, final View convertView, final ViewGroup parent) {
        // The platform single-choice row is a TextView subclass, so the cast holds, and super
        // handles reuse of convertView.
        final TextView textView = (TextView) super.getView(pos, convertView, parent);
        final UsersContentPhoto.ReportIssue itemIssue = (UsersContentPhoto.ReportIssue) getItem(pos);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setText(itemIssue.nameResId);
        final ViewGroup.LayoutParams textParams = textView.getLayoutParams();
        if (textParams != null) {
            // Lets rows grow to fit longer labels instead of keeping the layout's own height.
            textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(textParams);
        }
        return textView;
    }
}
