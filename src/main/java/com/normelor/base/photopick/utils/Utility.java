/*
 * Decides from the file name suffix whether a file is a JPEG or PNG image.
 */
package com.normelor.base.photopick.utils;

import java.util.Locale;

public class Utility {

	/** 按扩展名判断是否为图片 */
	public static boolean isImage(String fileName) {
		// Locale.US keeps lower-casing the same in every device language; fileName must be
		// non-null.
		String name = fileName.toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
