/*
 * A tattoo asset backed by a raw app resource. openStream opens the resource by its id, and
 * createThumbnail builds the thumbnail from the same id through the inherited loadResource.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;

public class ResourcePicture extends TattooAsset
{
   private int resourceId;

   public ResourcePicture(final int resourceId, final String tattooName, final boolean free, final int order, final boolean colored, final boolean newTattoo)
   {
      // The free, order, colored and newTattoo arguments are not passed on. The
      // superclass always gets the same fixed values.
      super(tattooName, true, 0, false, false);
      this.resourceId = resourceId;
   }

   @Override
   public final InputStream openStream(final Context context)
   {
      try
      {
         return context.getResources().openRawResource(this.resourceId);
      }
      catch (Resources.NotFoundException e)
      {
         // A missing resource id is logged and gives a null stream rather than an exception, so
         // callers of openStream must check for null.
         Log.e("ResourcePicture", "Error while opening resource", e);
         return null;
      }
   }

   /**
    * The raw resource id, exactly as it was given to the constructor.
    */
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
