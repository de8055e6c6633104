/*
 * Runs queued tasks one at a time, in order, behind a single progress dialog. Each entry stays at
 * the head of the queue while its task runs; the task's call to onResult removes it, passes its
 * argument to the listener and starts the next entry. currentTask marks the running task and is
 * also read by CancelTaskListener.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedList;

public final class TaskManager implements TaskListener {

    private TaskListener listener = null;

    private LinkedList<TaskEntry> queue = new LinkedList<TaskEntry>();
    private Dialog progressDialog = null;

    Task currentTask = null;
    Runnable cancelAction = null;

    public TaskManager(Context context, TaskListener listener, Runnable cancelAction) {
        this.listener = listener;
        this.cancelAction = cancelAction;

        // The back button cancels the dialog only when a cancel action exists; touches outside it
        // never do.
        boolean cancelable = this.cancelAction != null;

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if(cancelable) {
            dialog.setOnCancelListener(new CancelTaskListener(this));
        }
        progressDialog = dialog;
    }

    public TaskManager(Context context, TaskListener listener) {
        this(context, listener, null);
    }

    /**
     * Tasks queued through here always dim the screen behind the dialog.
     */
    public synchronized void execute(Task task, Object argument) {
        enqueue(task, true, argument);
    }

    private synchronized void enqueue(Task task, boolean dimBackground, Object argument) {
        TaskEntry entry = new TaskEntry(task, dimBackground, argument);

        queue.add(entry);

        startNext();
    }

    /**
     * Reached only from synchronized methods. The head entry is read but not removed, and the
     * method returns false while a task runs or when nothing is queued.
     */
    private boolean startNext() {
        boolean isTaskRunning = currentTask != null;
        if (!queue.isEmpty() && !isTaskRunning) {
            TaskEntry e = queue.getFirst();
            currentTask = e.getTask();
            // The callback is set before start, so a result reported during start still
            // reaches this manager.
            currentTask.setCallback(this);

            boolean dimBackground = e.isDimBackground();
            Window w = progressDialog.getWindow();
            if (w != null) {
                if (dimBackground) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }

            currentTask.start();
            return true;
        }

        return false;
    }

    // TaskListener Impl
    @Override
    public synchronized void onResult(Task task, TaskResult result, Object data) {
        try {
            progressDialog.dismiss();
        } catch (Throwable e) {
            // ignored
        }

        // Expects one queued entry per result, the head belonging to the finished task; the
        // listener gets that entry's execute argument as its third value.
        TaskEntry taskEntry = queue.removeFirst();
        // Cleared before the listener runs, so a task the listener queues starts at once.
        currentTask = null;
        listener.onResult(task, result, taskEntry.getArgument());

        startNext();
    }

    /**
     * The dialog first appears on a progress report, not when a task starts; a null message keeps
     * the old text, and a failed show is only logged.
     */
    @Override
    public void onProgress(String message) {
        if (message != null) {
            if ((progressDialog instanceof ProgressDialog)) {
                ((ProgressDialog) progressDialog).setMessage(message);
            }
        }
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Throwable e) {
                Log.e("TaskManager", "Cannot show ProgressDialog: " + e.getMessage());
            }
        }
    }

    public void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Throwable e) {
        }
    }
}
