/*
 * Feedback-send callback whose only action is to write the received result to the info log under
 * the "test" tag, using the result's string form.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.rating.SendFeedbackDBTask.FeedbackResult;
import com.mobile.bizo.rating.SendFeedbackDBTask.FeedbackSendCallback;

final class FeedbackResultLogger
    implements FeedbackSendCallback
{
    FeedbackResultLogger(MainActivity activity)
    {
    }

    @Override
    public final void onResult(FeedbackResult result)
    {
        Log.i("test", "feedbackResult=" + result);
    }
}
