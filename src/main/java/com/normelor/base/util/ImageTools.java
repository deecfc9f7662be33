/*
 * Saves a bitmap as a JPEG file, lowering the quality until the output fits a size limit.
 */
package com.normelor.base.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageTools {
	private static final int MAX_BYTES = 200 * 1024;

	/** 压缩为不超过约200K的JPEG写入文件 */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 90, 80, … to 10, so there are at most nine encodings. If quality 10
		// still exceeds 200 KiB, that output is written anyway.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(out.toByteArray());
			fos.close();
		} catch (IOException e) {
			// Write failures are only logged; the caller gets no signal.
			Logger.e("ImageTools", "compress failed: " + e.getMessage());
		}
	}
}
