/*
 * Reads the device's ANDROID_ID and this package's version code and name, replacing missing values
 * with "" or 0.
 */
package com.normelor.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备与版本信息
 */
public class SystemUtils {

	/** 设备标识（ANDROID_ID） */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings can return null; callers get an empty string instead.
		return id == null ? "" : id;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for basic info only. A NameNotFoundException becomes null, which the two
			// callers turn into 0 or "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
