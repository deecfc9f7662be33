/*
 * A thin wrapper over android.util.Log for error and debug output.
 */
package com.normelor.base.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
	/**
	 * Used by the one-argument overloads; the two-argument overloads take the caller's tag.
	 */
	private static final String TAG = "muniu";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
