/*
 * Smaller doctor profile, separate from the bean package's class of the same name, holding uid,
 * name, hospital, sex, phone, departments, goodat and largeavatar. Only uid, name, sex and
 * largeavatar can be set. The other four fields come only from reflection-based parsing. The class
 * is not Serializable, so it cannot travel as a Serializable extra.
 */
package com.garmenia.muniu.user.bean.doctor;

/**
 * 医生资料
 */
public class UserBean {
    private String uid;
    private String name;
    private String hospital;
    private String sex;
    private String phone;
    private String departments;
    private String goodat;
    private String largeavatar;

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

    public String getHospital() {
        return hospital;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getDepartments() {
        return departments;
    }

    public String getGoodat() {
        return goodat;
    }

    public String getLargeavatar() {
        return largeavatar;
    }

    public void setLargeavatar(String largeavatar) {
        this.largeavatar = largeavatar;
    }
}
