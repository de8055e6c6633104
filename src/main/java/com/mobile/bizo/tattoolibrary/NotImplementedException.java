package com.mobile.bizo.tattoolibrary;

/**
 * Thrown by TattooLibraryApp getters that the concrete app has to override before they are used.
 */
public class NotImplementedException extends RuntimeException {
}
