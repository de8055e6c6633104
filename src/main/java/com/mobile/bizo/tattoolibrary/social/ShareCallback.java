package com.mobile.bizo.tattoolibrary.social;

import android.net.Uri;

public interface ShareCallback
{
	void onAuthorSelected(UsersContentAuthor author);

	void onShared(Uri imageUri);

	void onResult(boolean success);
}
