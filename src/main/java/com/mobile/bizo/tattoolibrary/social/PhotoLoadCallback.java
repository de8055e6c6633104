package com.mobile.bizo.tattoolibrary.social;

import android.graphics.Bitmap;

import com.mobile.bizo.tattoolibrary.TaskListener;
import com.mobile.bizo.tattoolibrary.ImageLoadResult;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.Task;
import com.mobile.bizo.tattoolibrary.TaskResult;

/**
 * Callback assigned to photo loading process.
 */
final class PhotoLoadCallback implements TaskListener {
	private UsersContentViewerFragment fragment;

	PhotoLoadCallback(UsersContentViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(Task task, TaskResult result, Object argument) {
		Bitmap bmp = null;
		if(result != null && result.getData() != null) {
			bmp = ((ImageLoadResult)result.getData()).bitmap;
		}

		Bitmap currentBitmap = null;
		// The shared bitmap is only read while the fragment is attached.
		if(fragment.getActivity() != null) {
			currentBitmap = MainActivity.getCurrentPhotoBitmap();
		}

		if((fragment.released)) {
			// The shared current photo bitmap is never recycled; once detached it is known only as
			// the fragment's currentBitmap.
			if(bmp != null && bmp != currentBitmap && bmp != fragment.currentBitmap) { // Just recycle cancelled task result and do nothing else
				bmp.recycle();
			}

			return;
		}

		if(result == null || !result.isSuccess()) { // Failed
			fragment.notifyCallback(false);
		} else {
			// setBitmap needs the previous currentBitmap state, so it must run before the field is
			// updated.
			fragment.imageView.setBitmap(bmp, fragment.currentBitmap == null, true);
			// The field keeps the bitmap only when it is the shared one; otherwise it becomes
			// null.
			fragment.currentBitmap = bmp == currentBitmap ? currentBitmap : null;
		}
	}

	@Override
	public final void onProgress(String message) {
	}

}
