/*
 * Callbacks that the result photo fragment needs from its host activity: share, delete and missing
 * photo.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;

public interface ResultPhotoActionListener {
   void onShareClicked(TattooResultPhotoFragment fragment, File file);

   void onDeletePhoto(File file);

   void onPhotoMissing();
}
