/*
 * Creates directories and deletes single files or whole trees.
 */
package com.normelor.base.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileHelper {

	/** 创建目录（含上级目录） */
	public static boolean CreateDir(String path) {
		File dir = new File(path);
		// True when the directory already exists or was created along with its parents.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 删除文件或整个目录 */
	public static boolean deleteFile(String path) {
		return path != null && delete(new File(path));
	}

	static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			// Children are deleted first, because File.delete fails on a non-empty directory; only
			// the top file's result is returned.
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** 路径中的文件名 */
	public static String getName(String path) {
		return new File(path).getName();
	}
}
