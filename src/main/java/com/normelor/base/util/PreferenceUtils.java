/*
 * Reads and writes key-value settings. An instance wraps the named preferences file chosen at
 * construction, while the static helpers always open DEFAULT_NAME. Every file is opened in private
 * mode, and getInstance creates a new wrapper on each call.
 */
package com.normelor.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；静态方法使用应用的默认配置文件
 */
public class PreferenceUtils {
	/** 静态方法读写的配置文件 */
	public static final String DEFAULT_NAME = "muniu.config";
	private final SharedPreferences preferences;

	public PreferenceUtils(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(Context context, String fileName) {
		return new PreferenceUtils(context, fileName);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	/**
	 * Same as getString; returns defValue when the key is absent.
	 */
	public String getStringValue(String key, String defValue) {
		return getString(key, defValue);
	}

	public void saveStringValue(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// it already sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	private static SharedPreferences defaults(Context context) {
		return context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return defaults(context).getString(key, defValue);
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning defValue.
		return defaults(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		defaults(context).edit().putInt(key, value).apply();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return defaults(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		defaults(context).edit().putBoolean(key, value).apply();
	}
}
