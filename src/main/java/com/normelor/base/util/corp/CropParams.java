/*
 * Carries crop settings, with a 1:1 aspect and 300-pixel output by default.
 */
package com.normelor.base.util.corp;

import android.net.Uri;

import com.normelor.base.util.FileCacheUtil;

import java.io.File;

/**
 * 取图参数：uri 为拍照与裁剪结果的缓存文件
 */
public class CropParams {
	public static final String CROP_TYPE = "image/*";
	public static final int DEFAULT_OUTPUT = 300;

	public Uri uri;
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = DEFAULT_OUTPUT;
	public int outputY = DEFAULT_OUTPUT;

	public CropParams() {
		// Every instance points at the same file in the picture cache, so each photo or crop
		// result replaces the previous one.
		uri = Uri.fromFile(new File(FileCacheUtil.getInstance().getPicCacheDir(), "crop_cache_file.jpg"));
	}
}
