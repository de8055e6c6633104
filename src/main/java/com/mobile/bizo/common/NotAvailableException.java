package com.mobile.bizo.common;

/**
 * Thrown when a reusable resource (e.g. a pooled bitmap) cannot take the requested content.
 */
public class NotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotAvailableException(String message) {
		super(message);
	}

	public NotAvailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
