/*
 * Callbacks a gallery fragment's host receives when a photo is chosen or an upload is requested.
 */
package com.mobile.bizo.tattoolibrary.social;

import java.util.List;

public interface ItemSelectionListener
{
	void onItemChosen(UsersContentGalleryFragment fragment, List<Integer> photoIds, int position);

	void onUploadRequested();
}
