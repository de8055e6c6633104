/*
 * Dialog button handler that deletes the fragment's photo, refreshes the delete control, shows a
 * confirmation toast and then leaves the viewer through back navigation.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private UsersContentViewerFragment fragment;

    DeleteConfirmListener(UsersContentViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deletePhoto();
        fragment.updateDeleteVisibility();
        Toast.makeText(fragment.getActivity(), R.string.users_content_viewer_delete_confirmation, Toast.LENGTH_LONG).show();
        // Kept last: the steps above call getActivity, which returns null once the fragment is
        // detached.
        fragment.getActivity().onBackPressed();
    }
}
