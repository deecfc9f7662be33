/*
 * Read-only balance entry holding a description, a timestamp and an amount as text, all filled
 * only by reflection-based parsing.
 */
package com.garmenia.muniu.user.bean;

/**
 * 余额明细
 */
public class MoneyHistoryBean {
    private String desc;
    private String datetime;
    private String amount;

    public String getDesc() {
        return desc;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAmount() {
        return amount;
    }
}
