/*
 * Sends the dialog's photo to one share target. The option's intent gets the photo as a content
 * URI stream and is started if some app can handle it; otherwise a toast says no app was found.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.common.ShareHelper.ShareOption;
import com.mobile.bizo.funny.facechanger.R;

final class ShareOptionClickListener implements View.OnClickListener {
    private ShareOption option;
    private ShareDialogFragment fragment;

    ShareOptionClickListener(ShareDialogFragment fragment, ShareOption option) {
        this.fragment = fragment;
        this.option = option;
    }

    @Override
    public final void onClick(View v) {
        // The option's own intent object is reused, so each click overwrites its EXTRA_STREAM. The
        // authority is the package name plus .shareprovider and has to match the provider's
        // declared authority.
        Intent i = option.intent;
        i.putExtra(
                Intent.EXTRA_STREAM,
                ShareFileProvider.getUriForFile(fragment.getActivity(), fragment
                        .getActivity().getPackageName() + ".shareprovider",
                        fragment.photoFile));
        if (ShareHelper.canResolveActivity(fragment.getActivity(), i)) {
            fragment.startActivity(i);
        } else {
            Toast.makeText(fragment.getActivity(),
                    R.string.share_app_not_found, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
