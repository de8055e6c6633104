package com.mobile.bizo.tattoolibrary.social;

final class ScrollToTopTask
		implements Runnable
{
	private SortSelectedListener parent;

	ScrollToTopTask(SortSelectedListener parent)
	{
		this.parent = parent;
	}

	public final void run()
	{
		this.parent.fragment.gridView.requestFocusFromTouch();
		this.parent.fragment.gridView.setSelection(0);
	}
}
