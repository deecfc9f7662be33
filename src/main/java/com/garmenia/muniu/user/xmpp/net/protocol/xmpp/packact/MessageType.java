/*
 * Lists the message kinds by ordinal, and the ordinal is what gets stored, so the order of the
 * constants must not change. The two helpers convert in both directions, with TEXT_MSG as the
 * fallback.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

/**
 * 消息类型；数据库中存其序号
 */
public enum MessageType {
    TEXT_MSG, Voice_MSG, IMAGE_MSG, VIDEO_MSG, GROUPLEAVEUP, GROUPCHATNOTIFY;

    /**
     * A null type is stored as 0, the same as TEXT_MSG.
     */
    public static int getTypeInt(MessageType type) {
        return type == null ? TEXT_MSG.ordinal() : type.ordinal();
    }

    /**
     * An out-of-range value falls back: 3 gives VIDEO_MSG, while 6 or -1 give TEXT_MSG.
     */
    public static MessageType getMessageType(int value) {
        return value >= 0 && value < values().length ? values()[value] : TEXT_MSG;
    }
}
