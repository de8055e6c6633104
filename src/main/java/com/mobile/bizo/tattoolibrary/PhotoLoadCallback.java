/*
 * Hands each finished task's result to the fragment's handleLoadResult and ignores the task and
 * its tag.
 */
package com.mobile.bizo.tattoolibrary;

final class PhotoLoadCallback implements TaskListener
{
   private TattooResultPhotoFragment fragment;

   PhotoLoadCallback(final TattooResultPhotoFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onResult(Task task, TaskResult result, Object tag)
   {
      this.fragment.handleLoadResult(result);
   }

   /**
    * Left empty, so no progress message is shown.
    */
   @Override
   public final void onProgress(String message)
   {
   }
}
