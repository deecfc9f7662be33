/*
 * Immutable message carrying an address line and a house text. Both are fixed at construction and
 * read back through getters only.
 */
package com.garmenia.muniu.user.bean.event;

/**
 * 默认地址已更改
 */
public class EventMsgDefaultAddress {
    private final String address;
    private final String house;

    public EventMsgDefaultAddress(String address, String house) {
        this.address = address;
        this.house = house;
    }

    public String getAddress() {
        return address;
    }

    public String getHouse() {
        return house;
    }
}
