package com.mobile.bizo.tattoolibrary.social;

import java.io.Serializable;

public class UsersContentAuthor implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int rank;
	private String name;
	private String photoUri;
	private int allLikesCount;
	private String authorHash;
	private boolean me;
	
	public UsersContentAuthor(int rank, String name, String photoUri, int allLikesCount, String authorHash, boolean me) {
		this.rank = rank;
		this.name = name;
		this.photoUri = photoUri;
		this.allLikesCount = allLikesCount;
		this.authorHash = authorHash;
		this.me = me;
	}
	
	/**
	 * Returns rank of author
	 */
	public final int getRank() {
		return rank;
	}
	
	/**
	 * Returns name of author without "@gmail.com"-like parts
	 */
	public final String getName() {
		return name == null ? name : name.replaceAll("(?i)@( )*[gq]ma[ilf][ilf]( )*(\\.)*( )*com", "");
	}
	
	/**
	 * Returns uri of author's photo
	 */
	public final String getPhotoUri() {
		return photoUri;
	}
	
	/**
	 * Returns quantity of all likes of this author
	 */
	public final int getAllLikesCount() {
		return allLikesCount;
	}
	
	/**
	 * Returns author's hash
	 */
	public final String getAuthorHash() {
		return authorHash;
	}
	
	/**
	 * Returns true if this author is the current user
	 */
	public final boolean isMe() {
		return me;
	}
}
