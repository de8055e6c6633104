/*
 * Runnable posted to the UI thread that tells the task's fragment to show its error state.
 */
package com.mobile.bizo.tattoolibrary.social;

final class RankingErrorNotifier implements Runnable {
  private RankingLoadTask owner;

  RankingErrorNotifier(RankingLoadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.fragment.showError();
  }
}
