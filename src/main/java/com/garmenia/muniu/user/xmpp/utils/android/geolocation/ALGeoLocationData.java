/*
 * Serializable holder for one location sample. It keeps a cell tower's lac and cellid, a
 * latitude/longitude pair, a separate CDMA latitude/longitude pair and a Wi-Fi bssid, all as
 * strings that start out empty.
 */
package com.garmenia.muniu.user.xmpp.utils.android.geolocation;

import java.io.Serializable;

/**
 * 手机的地理位置信息，网络下或stm下基站的gps坐标，gps下手机的gps坐标
 *
 */
public class ALGeoLocationData implements Serializable {

    private static final long serialVersionUID = -5373932336795106862L;

    // 2G/3G获取的位置信息
    private String lac = "";
    private String cellid = "";
    private String lat = "";
    private String lng = "";

    //cdma gps 坐标
    private String cdmaLon = "";    // gps cdma
    private String cdmaLat = "";


    // wifi 的相关信息
    private String bssid = "";      // wifi bssid

    public ALGeoLocationData() {}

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
     * setCdmaLng and getCdmaLng read and write the cdmaLon field, as there is no field named
     * cdmaLng.
     */
    public void setCdmaLng(String CdmaLon) {
        this.cdmaLon = CdmaLon;
    }
    public String getCdmaLng() {
        return cdmaLon;
    }
    public void setCdmaLat(String CdmaLat) {
        this.cdmaLat = CdmaLat;
    }
    public String getCdmaLat() {
        return cdmaLat;
    }
    public void setBssid(String bssid) {
        // A null bssid is ignored, so the field keeps its earlier value (empty at first) and
        // getBssid never returns null; the other setters store null as given.
        if (bssid == null) return;
        this.bssid = bssid;
    }
    public String getBssid() {
        return bssid;
    }
}
