/*
 * Value holder with only getters for one user-submitted photo: id, author hash, name, category,
 * like count, importance, blocked and deleted flags, publish time and report issue number.
 */
package com.mobile.bizo.tattoolibrary.social;

import com.mobile.bizo.funny.facechanger.R;

public final class UsersContentPhoto {
  /**
   * Report reasons, each pairing a numeric issue id (0 to 6, in declaration order) with the string
   * resource that names it.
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

  private int id;
  private String authorHash;
  private String name;
  private int categoryId;
  private int likesCount;
  private boolean important;
  private String publishDatetime;
  private boolean blocked;
  private int reportIssue;
  private boolean deleted;

  /**
   * Shorter form for photos with no report state: reportIssue becomes 0 and the remaining report
   * and like flags are false.
   */
  public UsersContentPhoto(int id, String authorHash, String name, int categoryId, int likesCount, boolean important, String publishDatetime,
      boolean blocked, boolean deleted) {
    this(id, authorHash, name, categoryId, likesCount, important, publishDatetime, blocked, false, 0, false, false, false, deleted);
  }

  public UsersContentPhoto(int id, String authorHash, String name, int categoryId, int likesCount, boolean important, String publishDatetime,
      boolean blocked, boolean reported, int reportIssue, boolean reportSent, boolean liked, boolean likeSent, boolean deleted) {
    this.id = id;
    this.authorHash = authorHash;
    this.name = name;
    this.categoryId = categoryId;
    this.likesCount = likesCount;
    this.important = important;
    this.publishDatetime = publishDatetime;
    this.blocked = blocked;
    this.reportIssue = reportIssue;
    this.deleted = deleted;
  }

  public int getId() {
    return id;
  }

  public String getAuthorHash() {
    return authorHash;
  }

  public String getName() {
    return name;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public int getLikesCount() {
    return likesCount;
  }

  public boolean isImportant() {
    return important;
  }

  public String getPublishDatetime() {
    return publishDatetime;
  }

  /**
   * Returns null when publishDatetime is null, otherwise the text before the first space (the
   * date). A value of " " splits to no tokens and gives "", and " 12:00" gives "" too.
   */
  public String getPublishDate() {
    if (publishDatetime == null)
      return null;
    String[] tokens = publishDatetime.split(" ");
    if (tokens.length > 0)
      return tokens[0];
    else
      return "";
  }

  public boolean isBlocked() {
    return blocked;
  }

  public boolean isDeleted() {
    return deleted;
  }

  /**
   * Returns the raw reportIssue int, not a ReportIssue constant.
   */
  public int getIssue() {
    return reportIssue;
  }
}
