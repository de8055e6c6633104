package com.mobile.bizo.tattoolibrary;

/**
 * Lets a caller poll whether something is ready for use.
 */
public interface ReadyCheck {
    public boolean isReady();
}
