package com.mobile.bizo.tattoolibrary;

final class PhotoLoadCallback implements ControllerListener
{
   private TattooResultPhotoFragment fragment;

   PhotoLoadCallback(final TattooResultPhotoFragment top)
   {
      this.fragment = top;
   }

   @Override
   public final void onResult(Task task, TaskResult result, Object tag)
   {
      this.fragment.handleLoadResult(result);
   }

   /**
    * Left empty. Unsuccessful loads still reach handleLoadResult through onResult.
    */
   @Override
   public final void onError(String error)
   {
   }
}
