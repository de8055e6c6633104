/*
 * Applies a custom typeface to text views only when the device's default locale is among the
 * accepted codes. Codes are lowercased once at construction. applyTo first matches the current
 * language alone, then the language followed by the country.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LocaleTypefaceApplier {
	private Typeface typeface;
	private Set<String> localeCodes;

	public LocaleTypefaceApplier(Context context, String assetFilename, String[] acceptedLocaleCodes) {
		this(Typeface.createFromAsset(context.getAssets(), assetFilename), acceptedLocaleCodes);
	}

	public LocaleTypefaceApplier(Typeface typeface, String[] acceptedLocaleCodes) {
		this.typeface = typeface;
		this.localeCodes = new HashSet<String>();
		List<String> list = Arrays.asList(acceptedLocaleCodes);

		String str;
		// Lowercasing with Locale.US keeps the stored codes the same whatever the device locale
		// is.
		for(Iterator<String> iterator = list.iterator(); iterator.hasNext(); this.localeCodes.add(str.toLowerCase(Locale.US))) {
			str = iterator.next();
		}

	}

	public final boolean applyTo(TextView textView) {
		if(!this.localeCodes.contains(currentLanguage())) {
			// Example: for language "pt" and country "BR" this looks up "ptbr", so an accepted
			// code must be written without a separator; with no match the typeface is left
			// unchanged.
			if(this.localeCodes.contains(currentLanguage() + Locale.getDefault().getCountry().toLowerCase(Locale.US))) {
				textView.setTypeface(this.typeface);
				return true;
			} else {
				return false;
			}
		} else {
			textView.setTypeface(this.typeface);
			return true;
		}
	}

	private static String currentLanguage() {
		return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
	}
}
