/*
 * Serializable address record split into province, city and county, a street line, a house number,
 * coordinates and an int default flag. Every field has a getter and a setter, so callers can build
 * one instance field by field.
 */
package com.garmenia.muniu.user.bean;

import java.io.Serializable;

/**
 * 地址（也作为选好地址的事件）
 */
public class HouseAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String province;
    private String city;
    private String county;
    private String address;
    private String housenumber;
    /**
     * Latitude and longitude are stored as strings, so any distance or map use has to parse them
     * and cope with null or malformed text.
     */
    private String lat;
    private String lon;
    /**
     * An int flag rather than a boolean, 0 until it is set. This class defines no meaning for its
     * values, so compare against what the server sends.
     */
    private int isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHousenumber() {
        return housenumber;
    }

    public void setHousenumber(String housenumber) {
        this.housenumber = housenumber;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
