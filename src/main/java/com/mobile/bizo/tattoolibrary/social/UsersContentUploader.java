package com.mobile.bizo.tattoolibrary.social;

import android.app.AlertDialog;
import android.net.Uri;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;
import com.mobile.bizo.tattoolibrary.UsageManager;

import java.util.List;

/**
 * Handler of uploading user's photos.
 */
public final class UsersContentUploader {

	/**
	 * Reference to activity.
	 */
	protected MainActivity activity;
	
	/**
	 * Dialog describing terms.
	 */
	protected AlertDialog termsDialog;
	
	/**
	 * Selected category id.
	 */
	protected int selectedCategory;
	
	private AlertDialog categoryDialog;
	private boolean destroyed;

	/**
	 * Create uploader attached to the activity.
	 */
	public UsersContentUploader(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Upload photo and notify callback about the result.
	 * If there is no local author yet, an account is requested first.
	 */
	public final void upload(Uri uri, boolean isPublic, UploadResultCallback listener) {
		// Once destroyed, activity is null and every later step would fail, so a new uploader is
		// required instead.
		if(destroyed) {
			throw new RuntimeException("This uploader is destroyed, create a new one");
		}
		
		String token = null;
		
		// Any failure reading the local author counts as having no author, so the account request
		// path runs instead.
		try {
			token = getStore().getLocalAuthor();
		} catch(Throwable e) {
		}
		
		if(token != null) {
			selectCategory(uri, isPublic, token, listener);
		} else {
			// UploadCallback resumes at selectCategory once an account token arrives.
			activity.requestAccount(new UploadCallback(this, uri, isPublic, listener));
		}
	}
	
	/**
	 * Destroy this uploader. After this call this object will not be functional anymore.
	 */
	public final void destroy() {
		// Each dismiss is guarded because either dialog may never have been created.
		destroyed = true;
		activity = null;
		try {
			categoryDialog.dismiss();
		} catch (Throwable e) {
		}
		try {
			termsDialog.dismiss();
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Ask user about category, then continue with terms and upload.
	 * If there are no categories, the category step is skipped.
	 */
	protected final void selectCategory(Uri uri, boolean isPublic, String token, UploadResultCallback listener) {
		List<Category> categories = null;
		try {
			categories = getStore().getCategories();
		} catch (Throwable e) {
			Log.e("TattooResultPhoto", "Getting categories has failed", e);
		}

		// A failed or empty category lookup skips the chooser, and selectedCategory keeps its
		// current value, starting at 0.
		if(categories == null || categories.isEmpty()) {
			showTerms(uri, isPublic, token, listener);
		} else {
			String[] names = new String[categories.size()];
			for(int i = 0; i < categories.size(); ++i) {
				names[i] = categories.get(i).getName();
			}
			
			// The first row is checked, so its id is the choice until CategoryChoiceListener
			// stores the id of a tapped row.
			selectedCategory = categories.get(0).getId();
			
			categoryDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.users_content_select_category_title)
				.setSingleChoiceItems(names, 0, new CategoryChoiceListener(this, categories))
				.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, uri, isPublic, token, listener))
				.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, listener))
				.show();
		}
	}

	/**
	 * Show terms dialog before uploading photo. If user have already accepted terms, skip this and upload photo.
	 */
	protected final void showTerms(Uri uri, boolean isPublic, String token, UploadResultCallback listener) {
		// Once the terms are accepted, later uploads go straight to doUpload.
		if(UsageManager.isContentTermsDialogShown(activity)) {
			doUpload(uri, isPublic, token, selectedCategory, listener);
		} else {
			termsDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.users_content_terms_title)
				.setMessage(R.string.users_content_terms_message)
				.setPositiveButton(R.string.users_content_terms_proceed, new TermsAcceptListener(this, uri, isPublic, token, listener))
				.setNegativeButton(android.R.string.cancel, new TermsCancelListener(this, listener))
				.create();
			
			// Make links in the terms message clickable
			termsDialog.setOnShowListener(new TermsShowListener(this));
			termsDialog.show();
		}
	}

	/**
	 * Execute upload and return result using provided listener.
	 */
	protected final void doUpload(Uri uri, boolean isPublic, String token, int categoryId, UploadResultCallback listener) {
		try {
			String fileKey = getFileKey(uri);
			
			// The same file from the same author is inserted only once, yet a repeat still reports
			// success.
			if(!getStore().hasUploadByNameAndAuthor(fileKey, token)) {
				UploadedPhoto photo = new UploadedPhoto(token, fileKey, categoryId, uri.toString(), isPublic);
				getStore().insertUpload(photo);
			}

			// Runs even when nothing was inserted; any throw here reports onResult(false).
			activity.loadUsersContent();
			
			if(listener != null) {
				listener.onSuccess();
			}
		} catch(Throwable e) {
			Log.e("TattooResultPhoto", "upload has failed", e);
			if(listener != null) {
				listener.onResult(false);
			}
		}
	}

	protected final PhotosDatabase getStore() {
		return ((TattooLibraryApp)activity.getApplication()).getUsersContentDb();
	}

	/**
	 * Get unique file identifier.
	 */
	public static String getFileKey(Uri uri) {
		// The same path always yields the same key: the SHA-256 of the whole path followed by the
		// last path segment.
		return HashHelper.calculateSHA256(uri.getPath()) + uri.getLastPathSegment();
	}

}
