/*
 * Serializable factory that gives the content helper the app's shared content manager instead of
 * building a new one.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.IContentDataManagerFactory;

import java.io.Serializable;

public class ExtraTattoosManagerFactory implements IContentDataManagerFactory, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public final ConfigDataManager createDataManager(Application application)
    {
        // The cast requires the Application to be a TattooLibraryApp.
        return ((TattooLibraryApp)application).getContentManager();
    }
}
