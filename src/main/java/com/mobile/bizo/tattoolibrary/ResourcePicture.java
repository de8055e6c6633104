package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;

public class ResourcePicture extends TattooAsset
{
   private int resourceId;

   public ResourcePicture(final int resource, final String previewTag, final boolean free, final int minAppVersion, final boolean hidden, final boolean diagonallyCut)
   {
      // The free, minAppVersion, hidden and diagonallyCut arguments are not passed on. The
      // superclass always gets the same fixed values.
      super(previewTag, true, 0, false, false);
      this.resourceId = resource;
   }

   @Override
   public final InputStream openStream(final Context context)
   {
      try
      {
         return context.getResources().openRawResource(this.resourceId);
      }
      catch (Resources.NotFoundException notfoundexception)
      {
         Log.e("ResourcePicture", "Error while opening resource", notfoundexception);
         // A missing resource is logged and returns null, so callers must handle a null stream.
         return null;
      }
   }

   public final int getResourceId()
   {
      return this.resourceId;
   }

   @Override
   public final Bitmap createThumbnail(Context context)
   {
      return loadResource(context, resourceId);
   }
}
