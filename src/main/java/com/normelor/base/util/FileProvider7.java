/*
 * Builds a URI for handing a local file to other apps: a FileProvider content URI from API 24 on,
 * a file URI before that.
 */
package com.normelor.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 起以 content:// 共享文件
 */
public class FileProvider7 {

	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority is the package name plus ".android7.fileprovider"; it must match a
			// provider declared in the manifest, or getUriForFile throws.
			return FileProvider.getUriForFile(context,
					context.getPackageName() + ".android7.fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	public static void setIntentDataAndType(Context context, Intent intent, String type,
			File file, boolean writeAble) {
		intent.setDataAndType(getUriForFile(context, file), type);
		// The grants apply only to content URIs, so older versions get none; write access is added
		// only when writeAble is true.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (writeAble) {
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}
	}
}
