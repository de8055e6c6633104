/*
 * Callbacks a photo viewer reports: author picked, image shared, viewer closed.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.net.Uri;

public interface ViewerActionCallback
{
	void onAuthorSelected(UsersContentAuthor author);

	void onShared(Uri imageUri);

	void onResult(boolean cancelled);
}
