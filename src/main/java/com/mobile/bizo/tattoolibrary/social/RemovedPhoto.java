package com.mobile.bizo.tattoolibrary.social;

/**
 * A deletion of the author's own photo, queued until the server confirms it.
 */
public final class RemovedPhoto {
	private int id;
	private String author;

	public RemovedPhoto(int id, String author) {
		this.id = id;
		this.author = author;
	}

	public RemovedPhoto(int id, String author, boolean deleted) {
		this(id, author);
	}

	public final int getId() {
		return id;
	}

	public final int getPhotoId() {
		return id;
	}

	public final String getAuthor() {
		return author;
	}
}
