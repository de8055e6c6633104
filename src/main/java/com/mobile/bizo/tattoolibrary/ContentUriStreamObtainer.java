/*
 * Supplies the stream that BitmapHelper reads from. Each call to openBitmapInputStream opens a new
 * stream on a file Uri built from the file, through the content resolver of the loader's context.
 */
package com.mobile.bizo.tattoolibrary;

import android.net.Uri;

import com.mobile.bizo.common.BitmapHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class ContentUriStreamObtainer implements BitmapHelper.BitmapStreamObtainer {
   private BitmapPoolLoader loader;
   private File file;

   ContentUriStreamObtainer(BitmapPoolLoader loader, File file) {
      this.loader = loader;
      this.file = file;
   }

   @Override
   public final InputStream openBitmapInputStream() throws FileNotFoundException {
      return this.loader.context.getContentResolver().openInputStream(Uri.fromFile(this.file));
   }
}
