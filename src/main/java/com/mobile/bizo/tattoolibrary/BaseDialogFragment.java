/*
 * Base dialog fragment that gives subclasses typed access to the TattooLibraryApp application and
 * to the pro-version check. It also adds an empty purchase-change hook for subclasses to override.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
	protected final TattooLibraryApp getApp() {
		return ((TattooLibraryApp) getActivity().getApplication());
	}

	protected final boolean isProVersion() {
		// The cast needs the hosting activity to be a MainActivity.
		return AppUtils.isProVersion(((MainActivity) getActivity()).getApplicationContext());
	}

	public void onPurchaseChanged(boolean inventoryLoaded, boolean purchase) {
	}
}
