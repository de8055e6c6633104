package com.mobile.bizo.tattoolibrary;

/**
 * Outcome of a Task. data stays null until setData is called.
 */
public final class TaskResult {
    private boolean success;
    private boolean cancelled;
    private Object data;

    public TaskResult(boolean success, boolean cancelled, String message) {
        this.success = success;
        this.cancelled = cancelled;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
