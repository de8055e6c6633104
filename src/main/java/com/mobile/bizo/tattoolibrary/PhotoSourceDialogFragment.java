/*
 * Dialog that lets the user choose the camera or the gallery as a photo source. The hosting
 * activity must implement PhotoSourceListener, which is checked on attach, and the click listeners
 * on the two rows receive this fragment. The dialog has no title, and on start its window is sized
 * from the screen width. Both labels are limited to one line and fitted together.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitGroup;
import com.mobile.bizo.widget.TextFitTextView;

public final class PhotoSourceDialogFragment extends DialogFragment {
    PhotoSourceListener listener;
    private Dialog dialog;
    private TextFitGroup textFitter;

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_source_dialog, container, false);
        view.findViewById(R.id.menu_source_camera_layout).setOnClickListener(new CameraSourceClickListener(this));
        TextFitTextView cameraText = (TextFitTextView)view.findViewById(R.id.menu_source_camera_text);
        cameraText.setMaxLines(1);
        view.findViewById(R.id.menu_source_gallery_layout).setOnClickListener(new GallerySourceClickListener(this));
        TextFitTextView galleryText = (TextFitTextView)view.findViewById(R.id.menu_source_gallery_text);
        galleryText.setMaxLines(1);
        // Both labels join one TextFitGroup so they are fitted together rather than each on its
        // own.
        this.textFitter = new TextFitGroup(50.0F);
        this.textFitter.add(cameraText);
        this.textFitter.add(galleryText);
        return view;
    }

    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return this.dialog;
    }

    public final void onStart() {
        super.onStart();
        // Example: a 1080-pixel-wide screen gives a width of 1026 and a height of 718, which is
        // 1026 × 0.7 truncated.
        int width = (int)((float)this.getResources().getDisplayMetrics().widthPixels * 0.95F);
        Point size = new Point(width, (int)((float)width * 0.7F));
        // Done in onStart because the dialog and its window exist by then; the Point only carries
        // the pair.
        this.dialog.getWindow().setLayout(size.x, size.y);
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that is not a PhotoSourceListener fails at once with a ClassCastException
            // that names the activity.
            this.listener = (PhotoSourceListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPhotoSourceChosenCallback");
        }
    }
}
