/*
 * Each method passes its tag, message and any throwable unchanged to the android.util.Log call of
 * the same level.
 */
package com.mobile.bizo.common;

/**
 * The library's logging front: forwards to android.util.Log.
 */
public final class Log {
	private Log() {
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}
}
