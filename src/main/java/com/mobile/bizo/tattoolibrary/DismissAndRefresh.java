package com.mobile.bizo.tattoolibrary;

final class DismissAndRefresh
    implements Runnable
{
    private PhotoSourceDialogFragment dialog;
    private MainActivity activity;

    DismissAndRefresh(MainActivity mainactivity, PhotoSourceDialogFragment photosourcedialogfragment)
    {
        activity = mainactivity;
        dialog = photosourcedialogfragment;
    }

    @Override
    public final void run()
    {
        // cameraLaunched is set only when the gallery actually opened.
        if(activity.openGallery(100, null)) {
            activity.cameraLaunched = true;
        }
        // Allowing state loss lets the dismiss work after the activity saved its state.
        dialog.dismissAllowingStateLoss();
        activity.dismissPicsDialog();
    }
}
