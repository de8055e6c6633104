/*
 * Implemented by the share dialog's host activity, which is told when the dialog's menu closes it.
 */
package com.mobile.bizo.tattoolibrary;

public interface OnShareCallback {
    public void onShareClosed();
}
