package com.mobile.bizo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Intents that get an image from the camera or the gallery, and the image's uri from their result.
 * The camera writes into files/cameraPictures/picked.jpg, shared through the given FileProvider.
 */
public class ImagePicker {
	private static final String CAMERA_DIR = "cameraPictures";
	private static final String CAMERA_FILE = "picked.jpg";

	/**
	 * Lets the user pick a gallery image; the result comes to fragment.onActivityResult(requestCode).
	 */
	public void pickImage(int requestCode, Fragment fragment) {
		Intent intent = createPickIntent();
		if (!ShareHelper.canResolveActivity(fragment.getActivity(), intent)) {
			intent = createGetContentIntent();
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The camera intent (when a camera app exists) followed by the gallery intents.
	 */
	public static List<Intent> getPickImageIntents(Context context, String fileProviderAuthority) {
		List<Intent> intents = new ArrayList<Intent>();
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (ShareHelper.canResolveActivity(context, camera)) {
			File file = getCameraFile(context);
			// An old picture must not pass for the result of this capture.
			file.delete();
			camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, fileProviderAuthority, file));
			camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intents.add(camera);
		}
		intents.add(createPickIntent());
		intents.add(createGetContentIntent());
		return intents;
	}

	/**
	 * The picked image's uri, the camera picture when the result carries no uri, or null.
	 */
	public static Uri getImageUriFromResult(Activity activity, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (data != null && data.getData() != null) {
			return data.getData();
		}
		File file = getCameraFile(activity);
		return file.length() > 0 ? Uri.fromFile(file) : null;
	}

	private static File getCameraFile(Context context) {
		File dir = new File(context.getFilesDir(), CAMERA_DIR);
		dir.mkdirs();
		return new File(dir, CAMERA_FILE);
	}

	private static Intent createPickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	private static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}
}
