/*
 * Boot receiver that hands AbstractContentBootReceiver the ContentHelper returned by
 * TattooLibraryApp.createContentHelper, whatever context it is given.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.content.AbstractContentBootReceiver;
import com.mobile.bizo.content.ContentHelper;

public class ContentBootReceiver extends AbstractContentBootReceiver
{

    @Override
    public final ContentHelper getContentHelper(Context context)
    {
        context.getApplicationContext();
        return TattooLibraryApp.createContentHelper();
    }
}
