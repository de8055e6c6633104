/*
 * Single-choice listener of the category dialog: the tapped row index picks the Category at the
 * same position in the list the dialog names were built from.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.DialogInterface;

import java.util.List;

/**
 * Stores the id of the chosen category in the uploader.
 */
final class CategoryChoiceListener implements DialogInterface.OnClickListener {
	private UsersContentUploader uploader;
	private List<Category> categories;

	CategoryChoiceListener(UsersContentUploader uploader, List<Category> categories) {
		this.uploader = uploader;
		this.categories = categories;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stored on the uploader, where showTerms and TermsAcceptListener read it when the upload
		// runs.
		uploader.selectedCategory = categories.get(which).getId();
	}
}
