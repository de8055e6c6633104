package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the last maxEntries log lines in a SharedPreferences file, so they can travel with crash
 * reports. Entries are keyed "log000".."logNNN" in a ring; "next" holds the slot written next.
 */
public class LoggerSP {
	private static final String NEXT_KEY = "next";

	private SharedPreferences preferences;
	private int maxEntries;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public LoggerSP(Context context, String preferencesName, int maxEntries) {
		this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		this.maxEntries = maxEntries;
	}

	public synchronized void log(String message) {
		int slot = preferences.getInt(NEXT_KEY, 0) % maxEntries;
		preferences.edit().putString(String.format(Locale.US, "log%03d", slot), dateFormat.format(new Date()) + " " + message)
				.putInt(NEXT_KEY, slot + 1).apply();
	}

	public void log(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		log(writer.toString());
	}
}
