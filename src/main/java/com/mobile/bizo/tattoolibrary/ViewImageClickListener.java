/*
 * Opens the dialog's photo in an external image viewer through a content URI, and does nothing
 * when no app can show it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mobile.bizo.common.ShareHelper;

final class ViewImageClickListener implements View.OnClickListener {
    private ShareDialogFragment fragment;

    ViewImageClickListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri = ShareFileProvider.getUriForFile(
                fragment.getActivity(), fragment.getActivity()
                        .getPackageName() + ".shareprovider", fragment.photoFile);
        intent.setDataAndType(contentUri, "image/*");
        // Gives the viewer read access to the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (ShareHelper.canResolveActivity(fragment.getActivity(), intent)) {
            fragment.startActivity(intent);
        }
    }
}
