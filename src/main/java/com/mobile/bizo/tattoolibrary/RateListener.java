package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.rating.OnRateListener;

final class RateListener
    implements OnRateListener
{
    private MainActivity activity;

    RateListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onRate(int i, boolean flag)
    {
        // Ratings above 3 set the activity's highRatingGiven; lower ratings change nothing.
        if(i > 3)
        {
            activity.highRatingGiven = true;
            return;
        } else
        {
            return;
        }
    }
}
