/*
 * Fetches the author ranking for the given user hash, name and photo URI and stores it in the
 * fragment's authors field. It then posts a success or error notifier to the UI thread.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

final class RankingLoadTask implements Runnable {
  final RankingFragment fragment;
  private String userHash;
  private String name;
  private String photoUri;

  RankingLoadTask(RankingFragment fragment, String userHash, String name, String photoUri) {
    this.fragment = fragment;
    this.userHash = userHash;
    this.name = name;
    this.photoUri = photoUri;
  }

  @Override
  public void run() {
    try {
      // With no attached activity there is no Application to fetch with and no thread to post to,
      // so the task quits silently.
      Activity act = fragment.getActivity();
      if (act == null)
        return;

      fragment.authors =
          UsersContentDownloadingService.fetchAuthorRanks((TattooLibraryApp) act.getApplication(), userHash, name, photoUri);

      if (act == null || fragment.isRemoving())
        return;

      act.runOnUiThread(new RankingSuccessNotifier(this));
    } catch (Throwable ex) {
      Log.e("UsersContentRanking", "Exception", ex);
      Activity act = fragment.getActivity();
      if (act != null) {
        act.runOnUiThread(new RankingErrorNotifier(this));
      }
    }
  }
}
