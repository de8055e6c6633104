/*
 * Handles a tap on the share dialog's preoptions panel. A photo that isPhotoPublished reports as
 * published gets an info toast; otherwise its file is uploaded through MainActivity's
 * users-content loader, and SharePublishCallback reports the outcome.
 */
package com.mobile.bizo.tattoolibrary;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;

final class PreoptionsClickListener implements View.OnClickListener {
    final ShareDialogFragment fragment;

    PreoptionsClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isPhotoPublished()) {
            Toast.makeText(fragment.getActivity(), R.string.photo_publish_info,
                    Toast.LENGTH_LONG).show();
        } else {
            if (fragment.photoFile != null) {
                Uri fileUri = Uri.fromFile(fragment.photoFile);
                FragmentActivity activity = fragment.getActivity();
                // The fragment may be detached by the time of the click, in which case nothing is
                // uploaded; the host activity must be a MainActivity.
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.getUsersContentLoader().upload(fileUri,
                            true, new SharePublishCallback(this));
                }
            }
        }
    }
}
