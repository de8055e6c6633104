/*
 * Turns the user's rating into one boolean on the activity. For example, a rating of 4 or 5 sets
 * highRatingGiven, while a rating of 3 or lower leaves it unchanged.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.rating.OnRateListener;

final class RateListener
    implements OnRateListener
{
    private MainActivity activity;

    RateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRate(int rating, boolean feedbackRequested)
    {
        // Ratings above 3 set the activity's highRatingGiven; lower ratings change nothing.
        if(rating > 3)
        {
            activity.highRatingGiven = true;
            return;
        } else
        {
            return;
        }
    }
}
