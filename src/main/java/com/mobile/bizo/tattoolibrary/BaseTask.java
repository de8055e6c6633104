package com.mobile.bizo.tattoolibrary;

/**
 * Subclasses supply getLogger and finish.
 */
public abstract class BaseTask extends BaseFragment {
    public abstract void getLogger();

    public abstract void finish();
}
