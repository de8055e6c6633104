/*
 * Restyles the inherited more-apps screen after the base onCreate has built it: the background
 * turns black, and the title is shown in white, upper-cased in the device's default locale and
 * drawn in the app's font.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;
import android.os.Bundle;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.moreapps.MoreAppsActivity;

import java.util.Locale;

public class TattooMoreAppsActivity extends MoreAppsActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainLayout.setBackgroundColor(Color.BLACK);
        this.titleTextView.setText(this.getString(R.string.menu_more).toUpperCase(Locale.getDefault()));
        this.titleTextView.setTextColor(Color.WHITE);
        ((TattooLibraryApp)this.getApplication()).getFontManager().applyTo(this.titleTextView);
    }
}
