/*
 * Opens the gallery with request code 100 and sets the activity's cameraLaunched flag only when
 * that call returns true. It then dismisses the photo-source fragment and the pictures dialog
 * either way.
 */
package com.mobile.bizo.tattoolibrary;

final class OpenGalleryRunnable
    implements Runnable
{
    private PhotoSourceDialogFragment dialog;
    private MainActivity activity;

    OpenGalleryRunnable(MainActivity activity, PhotoSourceDialogFragment dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        if(activity.openGallery(100, null)) {
            activity.cameraLaunched = true;
        }
        dialog.dismissAllowingStateLoss();
        activity.dismissPicsDialog();
    }
}
