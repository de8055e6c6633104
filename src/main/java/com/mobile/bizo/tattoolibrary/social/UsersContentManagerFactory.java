/*
 * Hands back the application's existing ConfigDataManager instead of creating one. The Application
 * passed in must be a TattooLibraryApp, or the cast throws.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.IContentDataManagerFactory;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

public class UsersContentManagerFactory implements IContentDataManagerFactory {
  private static final long serialVersionUID = 1L;

  @Override
  public ConfigDataManager createDataManager(Application application) {
    return ((TattooLibraryApp) application).getConfigDataManager();
  }
}
