package com.mobile.bizo.tattoolibrary.social;

import com.mobile.bizo.funny.facechanger.R;

/**
 * Value holder for one user photo entry; every field is set once in the constructor and has no
 * setter.
 */
public final class UsersContentPhoto {
  /**
   * issueId is given explicitly rather than taken from ordinal(), so reordering the constants
   * keeps each issue's id.
   */
  public enum ReportIssue {
    VIOLENCE(0, R.string.users_content_report_issue_violence),
    RIGHTS(1, R.string.users_content_report_issue_rights),
    SEX(2, R.string.users_content_report_issue_sex),
    ABUSE(3, R.string.users_content_report_issue_abuse),
    HARMFUL(4, R.string.users_content_report_issue_harmful),
    CHILD(5, R.string.users_content_report_issue_child),
    SPAM(6, R.string.users_content_report_issue_spam);

    public final int issueId;
    public final int nameResId;

    private ReportIssue(int issueId, int nameResId) {
      this.issueId = issueId;
      this.nameResId = nameResId;
    }
  }

  private int rank;
  private String name;
  private String photoUrl;
  private int likes;
  private int photoCount;
  private boolean mine;
  private String fullName;
  private boolean hidden;
  private int sortKey;
  private boolean verified;

  public UsersContentPhoto(int rank, String name, String photoUrl, int likesCnt, int authorsCnt, boolean popular, String fullName,
      boolean hidden, boolean verified) {
    this(rank, name, photoUrl, likesCnt, authorsCnt, popular, fullName, hidden, false, 0, false, false, false, verified);
  }

  public UsersContentPhoto(int rank, String name, String photoUrl, int likesCnt, int authorsCnt, boolean mine, String fullName,
      boolean hidden, boolean favorite, int sortKey, boolean fake, boolean local, boolean popular, boolean verified) {
    this.rank = rank;
    this.name = name;
    this.photoUrl = photoUrl;
    this.likes = likesCnt;
    this.photoCount = authorsCnt;
    this.mine = mine;
    this.fullName = fullName;
    this.hidden = hidden;
    this.sortKey = sortKey;
    this.verified = verified;
  }

  public int getRank() {
    return rank;
  }

  public String getName() {
    return name;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public int getLikes() {
    return likes;
  }

  public int getPhotoCount() {
    return photoCount;
  }

  public boolean isMine() {
    return mine;
  }

  public String getFullName() {
    return fullName;
  }

  /**
   * Returns null when fullName is null, otherwise the text before the first space. A name of " "
   * splits to no tokens and gives "", and " Ann" gives "" too.
   */
  public String getFirstName() {
    if (fullName == null)
      return null;
    String[] tokens = fullName.split(" ");
    if (tokens.length > 0)
      return tokens[0];
    else
      return "";
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isVerified() {
    return verified;
  }

  public int getSortKey() {
    return sortKey;
  }
}
