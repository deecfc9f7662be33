/*
 * An immutable album entry: directory path, image count and the path of the cover image. The cover
 * path may be null, and then the adapter keeps its placeholder.
 */
package com.normelor.base.photopick.model;

/**
 * 相册列表的一项：目录、图片数、封面
 */
public class PhotoAlbumLVItem {
	private String pathName;
	private int fileCount;
	private String firstImagePath;

	public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
		this.pathName = pathName;
		this.fileCount = fileCount;
		this.firstImagePath = firstImagePath;
	}

	public String getPathName() {
		return pathName;
	}

	public int getFileCount() {
		return fileCount;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}
}
