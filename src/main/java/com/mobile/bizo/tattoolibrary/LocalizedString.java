/*
 * Text that resolves to a translation for the current language, falling back to the entry under an
 * empty-string key, then to a string resource when one was given.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

public final class LocalizedString {
	private Map translations;
	private String text;
	private Integer resourceId;

	private LocalizedString(String text, Integer resourceId, Map translations) {
		this.translations = new HashMap();
		this.text = text;
		this.resourceId = resourceId;
		this.translations = translations;
	}

	public LocalizedString(String text, Integer resourceId) {
		this(text, resourceId, new HashMap());
	}

	/**
	 * No resource id is kept here, so resolve returns null when neither key is present.
	 */
	public LocalizedString(String text, Map translations) {
		this(text, null, translations);
	}

	public final void setTranslations(Map translations) {
		this.translations = translations;
	}

	public final String getText() {
		return this.text;
	}

	public final Map getTranslations() {
		return this.translations;
	}

	public final String resolve(Context context) {
		String translation = null;
		if(this.translations != null) {
			translation = (String)this.translations.get(LocaleHelper.getCurrentLanguage());
			if(translation == null) {
				translation = (String)this.translations.get("");
			}
		}

		// A found translation always wins over the resource; with no translation and no resource
		// id, the result is null.
		return translation == null && this.resourceId != null?context.getString(this.resourceId.intValue()):translation;
	}
}
