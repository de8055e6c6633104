package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.social.UploadResultCallback;

/**
 * Result handler for a publish started from the dialog's publish area.
 */
final class SharePublishCallback implements UploadResultCallback {
    private PreoptionsClickListener preoptionsClickListener;

    SharePublishCallback(PreoptionsClickListener preoptionsClickListener) {
        this.preoptionsClickListener = preoptionsClickListener;
    }

    @Override
    public final void onSuccess() {
        // Once the user has left the screen the fragment has no activity, and nothing is shown.
        if (preoptionsClickListener.fragment.getActivity() == null) {
            return;
        }
        // Recomputes weights so the publish area hides once the photo counts as published.
        preoptionsClickListener.fragment.updateLayoutWeights();
        Toast.makeText(preoptionsClickListener.fragment.getActivity(),
                R.string.photo_publish_confirmation, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onResult(boolean success) {
        // Only failures are reported here, while the fragment is attached; the success toast comes
        // from onSuccess.
        if (!success && preoptionsClickListener.fragment.getActivity() != null) {
            Toast.makeText(preoptionsClickListener.fragment.getActivity(),
                    R.string.photo_publish_error, Toast.LENGTH_SHORT).show();
        }
    }
}
