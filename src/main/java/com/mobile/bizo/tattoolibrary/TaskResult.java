/*
 * Holds a task's processed and success flags and an optional data value, which stays null until
 * setData is called.
 */
package com.mobile.bizo.tattoolibrary;

public final class TaskResult {
    private boolean processed;
    private boolean success;
    private Object data;

    public TaskResult(boolean processed, boolean success, String message) {
        this.processed = processed;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isProcessed() {
        return processed;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
