/*
 * Runs fragment work on the handler's thread, chosen by message code. Code 1 refreshes the host's
 * preferences, code 2 offers the host's list view as focusable, and any other code does nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
   private PreferenceBaseFragment host;

   MessageHandler(final PreferenceBaseFragment host)
   {
      this.host = host;
   }

   @Override
   public final void handleMessage(final Message msg)
   {
      switch(msg.what)
      {
         case 1:
            this.host.refreshPreferences();
            break;
         case 2:
            this.host.listView.focusableViewAvailable(this.host.listView);
            break;
      }
   }
}
