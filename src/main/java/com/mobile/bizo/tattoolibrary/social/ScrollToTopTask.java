/*
 * Scrolls the gallery grid of the category listener's fragment back to its first item. It takes
 * focus from touch mode before selecting position 0.
 */
package com.mobile.bizo.tattoolibrary.social;

final class ScrollToTopTask
		implements Runnable
{
	private CategorySelectedListener parent;

	ScrollToTopTask(CategorySelectedListener parent)
	{
		this.parent = parent;
	}

	public final void run()
	{
		this.parent.fragment.gridView.requestFocusFromTouch();
		this.parent.fragment.gridView.setSelection(0);
	}
}
