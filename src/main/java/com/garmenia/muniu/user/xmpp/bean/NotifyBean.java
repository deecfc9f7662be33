/*
 * Serializable holder for one pushed notification. type, name and money are all kept as strings,
 * so any arithmetic on money needs parsing by the caller.
 */
package com.garmenia.muniu.user.xmpp.bean;

import java.io.Serializable;

/**
 * 推送的通知（如优惠券通知）
 */
public class NotifyBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or passed instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    private String name;
    private String money;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
