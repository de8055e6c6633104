package com.mobile.bizo.tattoolibrary.social;

/**
 * A photo queued for upload: its author, file key, category and local uri.
 */
public final class UploadedPhoto {
	private String author;
	private String name;
	private int categoryId;
	private String localPath;
	private boolean accepted;

	public UploadedPhoto(String author, String name, int categoryId, String localPath, boolean accepted) {
		this.author = author;
		this.name = name;
		this.categoryId = categoryId;
		this.localPath = localPath;
		this.accepted = accepted;
	}

	public UploadedPhoto(String author, String name, int categoryId, String localPath, boolean accepted, boolean uploaded) {
		this(author, name, categoryId, localPath, accepted);
	}

	public final String getAuthor() {
		return author;
	}

	public final String getName() {
		return name;
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final String getLocalPath() {
		return localPath;
	}

	/**
	 * The local path is the string form of the photo's uri.
	 */
	public final String getUri() {
		return localPath;
	}

	public final boolean isAccepted() {
		return accepted;
	}
}
