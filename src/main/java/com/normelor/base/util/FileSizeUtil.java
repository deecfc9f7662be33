/*
 * Measures a file or a directory tree in bytes and converts the total to a chosen unit with two
 * decimals.
 */
package com.normelor.base.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小：type 1 B, 2 KB, 3 MB, 4 GB
 */
public class FileSizeUtil {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/** 文件或目录的大小 */
	public static double getFileOrFilesSize(String path, int type) {
		return FormetFileSize(sizeOf(new File(path)), type);
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		// listFiles is null for a plain file or a missing path, so length() is used, which is 0
		// for a missing path.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/** 字节数换算为指定单位，保留两位小数 */
	public static double FormetFileSize(long size, int type) {
		// type is the power of 1024 plus one: type 3 with 1,572,864 bytes gives 1,572,864 / 1024^2
		// = 1.5.
		double value = size / Math.pow(1024, type - 1);
		// Rounds half-up to two places, so 0.125 becomes 0.13.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
