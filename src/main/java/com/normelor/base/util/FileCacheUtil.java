/*
 * A singleton that gives the app cache root and its file, pic, video and voice subdirectories as
 * path strings, and clears their contents. init must run first, or getInstance returns null.
 */
package com.normelor.base.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录：各目录均以"/"结尾
 */
public class FileCacheUtil {
	private static FileCacheUtil instance;
	private final String rootDir;

	private FileCacheUtil(Context context) {
		File base = context.getExternalCacheDir();
		// Falls back to the internal cache when external storage is unavailable.
		if (base == null) {
			base = context.getCacheDir();
		}
		// The trailing slash lets the getters append subdirectory names directly.
		rootDir = base.getAbsolutePath() + "/";
	}

	public static void init(Context context) {
		instance = new FileCacheUtil(context.getApplicationContext());
	}

	public static FileCacheUtil getInstance() {
		return instance;
	}

	public String getRootCacheDir() {
		return rootDir;
	}

	/**
	 * Only builds the path; the directory exists only after deleteExternalAllCache or some other
	 * caller creates it.
	 */
	public String getFileCacheDir() {
		return rootDir + "file/";
	}

	public String getPicCacheDir() {
		return rootDir + "pic/";
	}

	public String getVideoCacheDir() {
		return rootDir + "video/";
	}

	public String getVoiceCacheDir() {
		return rootDir + "voice/";
	}

	/** 删除录音缓存 */
	public void deleteVoiceCache() {
		clear(getVoiceCacheDir());
	}

	/** 清空全部缓存，保留各缓存目录 */
	public void deleteExternalAllCache(Context context) {
		// Deletes everything under the root, then recreates the four subdirectories so their paths
		// work again.
		clear(rootDir);
		FileHelper.CreateDir(getFileCacheDir());
		FileHelper.CreateDir(getPicCacheDir());
		FileHelper.CreateDir(getVideoCacheDir());
		FileHelper.CreateDir(getVoiceCacheDir());
	}

	private static void clear(String dir) {
		// listFiles returns null for a missing directory, and then there is nothing to delete.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				FileHelper.delete(file);
			}
		}
	}
}
