/*
 * Withdrawal entry with an int status, a timestamp and an amount string. Status and money have
 * setters, while the timestamp is filled only by parsing.
 */
package com.garmenia.muniu.user.bean;

/**
 * 提现记录（status 0 处理中，1 成功，2 失败）
 */
public class WithdrawHistoryBean {
    private int status;
    private String datetime;
    private String money;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
