/*
 * Lists the notification kinds by ordinal, and the ordinal is what gets stored, so new constants
 * belong at the end. DEFAULT is the fallback in both directions.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

/**
 * 通知类型；数据库中存其序号
 */
public enum NotifyType {
    DEFAULT, NOTIFY_invite, NOTIFY_inviteprocess, NOTIFY_requestprocess, NOTIFY_joinrequest,
    NOTIFY_personalrequest, NOTIFY_personalrequestrefuse, NOTIFY_personalrequestagree, NOTIFY_personalrequestdelete;

    /**
     * A null type is stored as 0, the ordinal of DEFAULT.
     */
    public static int getTypeInt(NotifyType type) {
        return type == null ? DEFAULT.ordinal() : type.ordinal();
    }

    /**
     * The nine constants cover 0 to 8: 4 gives NOTIFY_joinrequest, while 9 or -1 give DEFAULT.
     */
    public static NotifyType getMessageType(int value) {
        return value >= 0 && value < values().length ? values()[value] : DEFAULT;
    }
}
