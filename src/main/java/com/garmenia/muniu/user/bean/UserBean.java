/*
 * Serializable profile carrying the union of many roles' fields: contact data, address and
 * coordinates, medical history, identity documents, hospital details, three avatar references,
 * jid, account and password. About half the fields have setters; the rest are filled only by
 * reflection-based parsing or deserialization. ServiceBean nests two instances, and
 * CertificationActivity reads birthday and sex from the one returned by its verification call.
 */
package com.garmenia.muniu.user.bean;

import java.io.Serializable;

/**
 * 用户资料（用户、医生、订单中的患者均用此类）
 */
public class UserBean implements Serializable {
    /**
     * The serial version id is fixed, so serialized instances stay readable as long as later field
     * changes are compatible ones.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String phone;
    private String avatar;
    private String sex;
    private String birthday;
    /**
     * Age is kept as text beside birthday and is never derived from it here; both hold exactly
     * what parsing supplied.
     */
    private String age;
    private String province;
    private String city;
    private String county;
    private String address;
    private String housenumber;
    /**
     * The coordinates are strings, so callers must parse them and handle null.
     */
    private String lat;
    private String lon;
    private String history;
    private String allergymedications;
    /**
     * The identity number and both document picture references are read-only here.
     * CertificationActivity sends its picture urls under the keys cidpicture and
     * cidnegativepicture, which match these field names.
     */
    private String cid;
    private String cidpicture;
    private String cidnegativepicture;
    private String reason;
    private String realname;
    private String familyname;
    private String familyphone;
    private String departments;
    private String hospital;
    private String position;
    private String goodat;
    private String datetime;
    private String smallavatar;
    private String largeavatar;
    private String jid;
    private String account;
    private String password;
    /**
     * Both int flags lack setters, so they stay 0 unless parsing fills them.
     */
    private int cidverify;
    private int isreal;

    /**
     * A no-argument constructor that leaves every field at its default. Reflection-based parsers
     * such as Gson use it.
     */
    public UserBean() {
    }

    /**
     * Builds an instance known only by jid. Every other field is null and both int flags are 0.
     */
    public UserBean(String jid) {
        this.jid = jid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getAge() {
        return age;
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

    public String getHistory() {
        return history;
    }

    public String getAllergymedications() {
        return allergymedications;
    }

    public String getCid() {
        return cid;
    }

    public String getCidpicture() {
        return cidpicture;
    }

    public String getCidnegativepicture() {
        return cidnegativepicture;
    }

    public String getReason() {
        return reason;
    }

    public String getRealname() {
        return realname;
    }

    public String getFamilyname() {
        return familyname;
    }

    public String getFamilyphone() {
        return familyphone;
    }

    public String getDepartments() {
        return departments;
    }

    public String getHospital() {
        return hospital;
    }

    public String getPosition() {
        return position;
    }

    public String getGoodat() {
        return goodat;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getSmallavatar() {
        return smallavatar;
    }

    public void setSmallavatar(String smallavatar) {
        this.smallavatar = smallavatar;
    }

    public String getLargeavatar() {
        return largeavatar;
    }

    public void setLargeavatar(String largeavatar) {
        this.largeavatar = largeavatar;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCidverify() {
        return cidverify;
    }

    public int getIsreal() {
        return isreal;
    }
}
