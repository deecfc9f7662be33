/*
 * Serializable order record with an order number, time, amount, a status2 text, the question and
 * its optional voice clip, the reply as text or voice, the dashang and yingxiang values, payment
 * and arrival flags, and both parties as UserBean. Only question and dashang have setters.
 * Everything else is read-only and filled by parsing.
 */
package com.garmenia.muniu.user.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class ServiceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderno;
    private String datetime;
    private String amount;
    private String status2;
    private String question;
    private String dashang;
    private String askvoice;
    /**
     * The voice lengths are kept as strings, so callers must parse them before any numeric use.
     */
    private String askvoicelen;
    private String suggestvoice;
    private String suggestvoicelen;
    private String suggest;
    private String yingxiang;
    /**
     * Both flags are ints that stay 0 unless parsing sets them.
     */
    private int ispaied;
    private int arrive;
    /**
     * Doctor and user share the general profile type and stay null until filled.
     */
    private UserBean doctor;
    private UserBean user;

    public String getOrderno() {
        return orderno;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus2() {
        return status2;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDashang() {
        return dashang;
    }

    public void setDashang(String dashang) {
        this.dashang = dashang;
    }

    public String getAskvoice() {
        return askvoice;
    }

    public String getAskvoicelen() {
        return askvoicelen;
    }

    public String getSuggestvoice() {
        return suggestvoice;
    }

    public String getSuggestvoicelen() {
        return suggestvoicelen;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getYingxiang() {
        return yingxiang;
    }

    public int getIspaied() {
        return ispaied;
    }

    public int getArrive() {
        return arrive;
    }

    public UserBean getDoctor() {
        return doctor;
    }

    public UserBean getUser() {
        return user;
    }
}
