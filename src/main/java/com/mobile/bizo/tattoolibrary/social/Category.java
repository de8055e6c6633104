package com.mobile.bizo.tattoolibrary.social;

/**
 * A users' content category as the server lists it.
 */
public final class Category {
	private int id;
	private String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The closed category spinner shows this text.
	 */
	@Override
	public final String toString() {
		return name;
	}
}
