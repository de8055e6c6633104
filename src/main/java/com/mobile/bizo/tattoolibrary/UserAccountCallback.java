/*
 * Receives the account chosen through MainActivity.requestAccount, stores it as the local author
 * and refreshes the settings summary. Failures are only logged, and cancelling changes nothing.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.Log;

final class UserAccountCallback implements AccountCallback {
	private UserAccountClickListener parent;

	UserAccountCallback(UserAccountClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAccountSelected(String userAccount) {
		try {
			((TattooLibraryApp) parent.settings.getActivity().getApplication()).getUsersContentDb().setLocalAuthor(userAccount);
			parent.settings.updateUserAccountSummary();
		} catch (Throwable t) {
			Log.e("SettingsFragment", "updateUserAccountPrefSummary has failed", t);
		}
	}

	@Override
	public void onAccountCancelled() {
	}
}
