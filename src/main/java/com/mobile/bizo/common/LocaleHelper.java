package com.mobile.bizo.common;

import java.util.Locale;

public final class LocaleHelper {
	private LocaleHelper() {
	}

	/**
	 * The default locale's language code, e.g. "en" or "pl" (the suffix of localised config keys).
	 */
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
