/*
 * Cancels the manager's current task when its progress dialog is cancelled, then runs the
 * manager's cancel action.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    private TaskManager manager;

    CancelTaskListener(TaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A failed cancel, such as a current task that is not an AsyncTask, is only logged, and
        // the cancel action still runs; cancel(false) does not interrupt a task already running.
        try {
            ((AsyncTask<?, ?, ?>) manager.currentTask).cancel(false);
        } catch (Throwable t) {
            Log.e("TaskManager", "Cancelling current task has failed", t);
        }
        manager.cancelAction.run();
    }
}
