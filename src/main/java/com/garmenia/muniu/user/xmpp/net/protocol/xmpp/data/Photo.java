/*
 * Serializable record of one user picture. It keeps the picture's id and two file ids (thumbnail
 * and full size) given by the three-argument constructor, plus local file paths and a new-picture
 * flag that only the setters change.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

import java.io.Serializable;

/**
 * 用户图片对象封装类<br>
 * 
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = -721508621238499817L;

	private String id = "";
	private String small_pic = "";
	private String large_pic = "";

	/**
	 * The local paths are separate from the file ids and start empty; nothing here derives one
	 * from the other.
	 */
	private String ThumbnailPath = "";
	private String PicPath = "";
	private boolean isNewPic = false;

	public Photo() {
	}

	/**
	 * Stores the arguments as given, nulls included; paths stay "" and isNewPic stays false.
	 */
	public Photo(String id, String small_pic, String large_pic) {
		super();
		this.id = id;
		this.small_pic = small_pic;
		this.large_pic = large_pic;
	}

	/**
	 * The order accessors read and write the id field, the same value the constructor takes as id.
	 */
	public void setOrder(String id) {
		this.id = id;
	}

	public String getOrder() {
		return id;
	}

	/**
	 * The thumbnail file id lives in small_pic and the full-size file id in large_pic.
	 */
	public void setThumbnailFileid(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getThumbnailFileid() {
		return small_pic;
	}

	public void setPicFileid(String large_pic) {
		this.large_pic = large_pic;
	}

	public String getPicFileid() {
		return large_pic;
	}

	public void setThumbnailPath(String path) {
		this.ThumbnailPath = path;
	}

	public String getThumbnailPath() {
		return ThumbnailPath;
	}

	public void setPicPath(String path) {
		this.PicPath = path;
	}

	public String getPicPath() {
		return PicPath;
	}

	public void setNewPic(boolean isNewPic) {
		this.isNewPic = isNewPic;
	}

	public boolean isNewPic() {
		return isNewPic;
	}
}
