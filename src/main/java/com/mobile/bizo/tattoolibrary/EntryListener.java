/*
 * Notified with an entry's name once that entry's data is ready.
 */
package com.mobile.bizo.tattoolibrary;

public interface EntryListener {

    void onEntryReady(String name);
}
