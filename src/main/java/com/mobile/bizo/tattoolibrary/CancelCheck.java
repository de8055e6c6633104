package com.mobile.bizo.tattoolibrary;

/**
 * Lets a long operation poll whether it has been cancelled.
 */
public interface CancelCheck {
    public boolean isCancelled();
}
