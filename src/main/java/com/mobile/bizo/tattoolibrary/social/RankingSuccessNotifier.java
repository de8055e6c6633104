/*
 * Runnable posted to the UI thread that hands the fragment its freshly fetched authors list for
 * display.
 */
package com.mobile.bizo.tattoolibrary.social;

final class RankingSuccessNotifier implements Runnable {
  private RankingLoadTask owner;

  RankingSuccessNotifier(RankingLoadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.fragment.showAuthors(owner.fragment.authors);
  }
}
