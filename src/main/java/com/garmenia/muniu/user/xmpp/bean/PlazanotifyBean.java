/*
 * Serializable holder for one order notification, carrying order number, body, status and a uid
 * field, all as strings with no validation or conversion.
 */
package com.garmenia.muniu.user.xmpp.bean;

import java.io.Serializable;

/**
 * 订单通知（抢单等）
 */
public class PlazanotifyBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String orderNo;
    private String body;
    /**
     * Status is free text here, so comparisons against it are plain string matches.
     */
    private String status;
    private String doctoruid;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctoruid() {
        return doctoruid;
    }

    public void setDoctoruid(String doctoruid) {
        this.doctoruid = doctoruid;
    }
}
