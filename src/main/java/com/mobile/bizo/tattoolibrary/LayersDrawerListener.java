/*
 * Drawer listener for the activity's drawers. When the closed drawer is the right drawer, it
 * resets the controller's title to the layers option string. Every drawer then gets the default
 * close handling.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.mobile.bizo.funny.facechanger.R;

final class LayersDrawerListener extends DrawerLayout.SimpleDrawerListener
{
    private MainActivity activity;

    LayersDrawerListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View view)
    {
        if (view == activity.rightDrawerController.getRightDrawer())
            activity.rightDrawerController.setTitle(activity.getString (R.string.option_layers));
        super.onDrawerClosed(view);
    }
}
