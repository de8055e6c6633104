/*
 * Callback through which a caller asks to show a given author's profile.
 */
package com.mobile.bizo.tattoolibrary.social;

public interface AuthorSelectedCallback {
  public void showAuthorProfile(UsersContentAuthor author);
}
