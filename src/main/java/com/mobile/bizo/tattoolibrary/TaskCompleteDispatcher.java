package com.mobile.bizo.tattoolibrary;

/**
 * Routes task results to the TaskCallback passed as userData; progress messages are ignored.
 */
final class TaskCompleteDispatcher implements TaskListener
{
    TaskCompleteDispatcher(MainActivity activity)
    {
        super();
    }

    @Override
    public final void onProgress(String message)
    {
    }

    @Override
    public final void onResult(Task task, TaskResult result, Object userData)
    {
        // Any other userData, including null, throws instead of being ignored.
        if ((userData instanceof TaskCallback))
        {
            ((TaskCallback)userData).onTaskComplete(task, result);
            return;
        }
        throw new ClassCastException("UserData should be an instance of OnTaskCompleteCallback");
    }
}
