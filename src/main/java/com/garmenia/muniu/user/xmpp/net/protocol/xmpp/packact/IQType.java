/*
 * The four iq kinds a packet's type can take.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

/**
 * iq 的类型
 */
public enum IQType {
    ERROR, SET, GET, RESULT
}
