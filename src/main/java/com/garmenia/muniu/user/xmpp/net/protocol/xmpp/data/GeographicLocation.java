/*
 * Holds location readings as strings, each starting as the empty string, with plain get/set pairs
 * that do no parsing or checking.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

/**
 * 地理位置信息封装类
 */
public class GeographicLocation {
	/**
	 * Every field defaults to "" so an unset value reads as empty, but all setters except setBssid
	 * store null if given it.
	 */
	private String lac = "";
	private String cellid = "";
	private String lat = "";
	private String lng = "";
	private String cdmaLat = "";
	private String cdmaLon = "";
	private String bssid = "";

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getLac() {
		return lac;
	}

	public void setCellid(String cellid) {
		this.cellid = cellid;
	}

	public String getCellid() {
		return cellid;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * The CdmaLng accessors read and write the cdmaLon field.
	 */
	public void setCdmaLng(String cdmaLng) {
		this.cdmaLon = cdmaLng;
	}

	public String getCdmaLng() {
		return cdmaLon;
	}

	public void setCdmaLat(String cdmaLat) {
		this.cdmaLat = cdmaLat;
	}

	public String getCdmaLat() {
		return cdmaLat;
	}

	public void setBssid(String bssid) {
		// A null bssid is dropped and the old value kept, so getBssid never returns null.
		if (bssid == null) {
			return;
		}
		this.bssid = bssid;
	}

	public String getBssid() {

		return bssid;
	}
}
