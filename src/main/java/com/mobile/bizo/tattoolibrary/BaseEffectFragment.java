package com.mobile.bizo.tattoolibrary;

/**
 * Base of the effect screen: refresh re-reads the current photo, close leaves the screen.
 */
public abstract class BaseEffectFragment extends BaseFragment {
    public abstract void refresh();

    public abstract void close();
}
