package com.mobile.bizo.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;

import com.mobile.bizo.funny.facechanger.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Root of the maker's activities: the user's consent to personalised ads (asked where the GDPR
 * applies), the app's logger and the storage permission.
 */
public abstract class AppLibraryActivity extends FragmentActivity {
	private static final String PREFERENCES_NAME = "AppLibraryPreferences";
	private static final String PERSONALIZED_ADS_KEY = "personalizedAdsAccepted";
	private static final int WRITE_EXTERNAL_REQUEST_CODE = 7301;
	/** The EU and EEA countries (and the UK), where consent is needed. */
	private static final Set<String> GDPR_COUNTRIES = new HashSet<String>(Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr",
			"de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no", "gb"));

	private Runnable onPermissionGranted;
	private Runnable onPermissionDenied;

	/**
	 * The country is taken from the SIM, else the network, else the locale; an unknown country
	 * counts as one where consent is needed.
	 */
	public static boolean isGDPRRequired(Context context) {
		String country = null;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			country = telephony.getSimCountryIso();
			if (country == null || country.isEmpty()) {
				country = telephony.getNetworkCountryIso();
			}
		}
		if (country == null || country.isEmpty()) {
			country = Locale.getDefault().getCountry();
		}
		return country == null || country.isEmpty() || GDPR_COUNTRIES.contains(country.toLowerCase(Locale.US));
	}

	public static boolean isPersonalizedAdsAccepted(Context context) {
		return getPreferences(context).getBoolean(PERSONALIZED_ADS_KEY, false);
	}

	public static void setPersonalizedAdsAccepted(Context context, boolean accepted) {
		getPreferences(context).edit().putBoolean(PERSONALIZED_ADS_KEY, accepted).apply();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Asks for consent where the GDPR applies and the user has not answered yet. The policy button
	 * opens the privacy policy and leaves the question for the next time.
	 */
	public void showGDPRDialogIfNecessary() {
		if (!isGDPRRequired(this) || getPreferences(this).contains(PERSONALIZED_ADS_KEY)) {
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					NetHelper.showPage(AppLibraryActivity.this, ((AppLibraryApp) getApplication()).getPrivacyPolicyUrl());
				} else {
					setPersonalizedAdsAccepted(AppLibraryActivity.this, which == DialogInterface.BUTTON_POSITIVE);
				}
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.gdpr_dialog_title).setMessage(R.string.gdpr_dialog_message)
				.setPositiveButton(R.string.gdpr_dialog_accept, listener).setNegativeButton(R.string.gdpr_dialog_decline, listener)
				.setNeutralButton(R.string.settings_policy, listener).setCancelable(false).show();
	}

	public LoggerSP getLogger() {
		return ((AppLibraryApp) getApplication()).getLogger();
	}

	public boolean isWriteExternalPermissionGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Runs onGranted at once when the permission is there; otherwise asks for it and runs
	 * onGranted or onDenied with the answer.
	 */
	public void requestWriteExternalPermissionOrRun(Runnable onGranted, Runnable onDenied) {
		if (isWriteExternalPermissionGranted()) {
			onGranted.run();
			return;
		}
		onPermissionGranted = onGranted;
		onPermissionDenied = onDenied;
		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == WRITE_EXTERNAL_REQUEST_CODE) {
			Runnable action = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? onPermissionGranted : onPermissionDenied;
			onPermissionGranted = null;
			onPermissionDenied = null;
			if (action != null) {
				action.run();
			}
		}
	}

	/**
	 * Shows message with a button that opens the app's system settings, where the permission can
	 * be given.
	 */
	public void showWriteExternalPermissionNeededSnackbar(String message) {
		Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).setAction(R.string.permission_settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
			}
		}).show();
	}
}
