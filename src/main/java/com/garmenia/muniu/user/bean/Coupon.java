/*
 * Serializable coupon record. The id, description and expiry time have getters only, so only
 * reflection-based filling or deserialization sets them. Type, money and the open flag can also be
 * changed in code.
 */
package com.garmenia.muniu.user.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String couponid;
    private String type;
    /**
     * The amount is kept as text, so any arithmetic on it has to parse it first.
     */
    private String money;
    private String desc;
    private String expiretime;
    /**
     * Starts false and changes only through setOpen or deserialization.
     */
    private boolean open;

    public String getCouponid() {
        return couponid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
