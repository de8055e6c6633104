package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.moreapps.MoreAppsActivity;

import java.util.Locale;

public class TattooMoreAppsActivity extends MoreAppsActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -16777216 is opaque black, 0xFF000000.
        this.mainLayout.setBackgroundColor(-16777216);
        this.titleTextView.setText(this.getString(R.string.menu_more).toUpperCase(Locale.getDefault()));
        // -1 is opaque white.
        this.titleTextView.setTextColor(-1);
        ((TattooLibraryApp)this.getApplication()).getFontManager().applyTo(this.titleTextView);
    }
}
