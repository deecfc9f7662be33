/*
 * Serializable patient record with an identity number, name, sex, birthday, phone, relationship,
 * medical history, allergies, address parts and coordinates, plus two int flags. Only id, identity
 * number, name, sex, birthday, address and house number have setters. Every other field is filled
 * only by reflection-based parsing or deserialization, so code that edits an entry keeps whatever
 * values were parsed for them.
 */
package com.garmenia.muniu.user.bean;

import java.io.Serializable;

/**
 * 就诊人（家庭成员）
 */
public class RelativesBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String cid;
    private String name;
    private String sex;
    private String birthday;
    private String phone;
    private String address;
    private String housenumber;
    private String relationship;
    private String history;
    private String allergymedications;
    private String province;
    private String city;
    private String county;
    /**
     * The coordinates are read-only text here, unlike HouseAddress, which has setters for them.
     */
    private String lat;
    private String lon;
    /**
     * Neither int flag has a setter, so both stay 0 unless parsing fills them.
     */
    private int isdefault;
    private int cidisreal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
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

    public String getRelationship() {
        return relationship;
    }

    public String getHistory() {
        return history;
    }

    public String getAllergymedications() {
        return allergymedications;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public int getCidisreal() {
        return cidisreal;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
