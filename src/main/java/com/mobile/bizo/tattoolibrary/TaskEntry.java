/*
 * Holds one queued task with its dim flag and the caller's argument, which TaskManager passes back
 * to its listener together with the task's result.
 */
package com.mobile.bizo.tattoolibrary;

final class TaskEntry {
    private Task task;
    private boolean dimBackground;
    private Object argument;

    public TaskEntry(Task task, boolean dimBackground, Object argument) {
        this.task = task;
        this.dimBackground = dimBackground;
        this.argument = argument;
    }

    public Task getTask() {
        return task;
    }

    public boolean isDimBackground() {
        return dimBackground;
    }

    public Object getArgument() {
        return argument;
    }

}
