/*
 * Content helper for users' content. It passes version 1 and a UsersContentManagerFactory to
 * ContentHelper and names UsersContentDownloadingService as its service. It can be rebuilt from a
 * Parcel through UsersContentCreator.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.bizo.content.ContentHelper;

public class UsersContentHelper extends ContentHelper implements Parcelable {
  private static final int VERSION = 1;

  public static final Parcelable.Creator<UsersContentHelper> CREATOR = new UsersContentCreator();

  public UsersContentHelper() {
    super(VERSION, new UsersContentManagerFactory());
  }

  public UsersContentHelper(Parcel in) {
    super(in);
  }

  @Override
  protected String getHelperClassName() {
    return "UsersContentHelper";
  }

  @Override
  protected Class getServiceClass() {
    return UsersContentDownloadingService.class;
  }
}
