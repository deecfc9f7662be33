/*
 * One chat message as a mutable bean: addressing and id, the text body, optional media links with
 * a duration, a type naming the kind, and a timestamp. Setters fill it in any order. Nothing
 * checks that the URL fields agree with the type.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

import java.util.Date;

/**
 * 单聊消息
 */
public class Message {
    private String from;
    private String to;
    private String msgId;
    private String fromNick;
    private String body;
    private String bob;
    private String imageUrl;
    private String voiceUrl;
    private String videoUrl;
    /**
     * Null until set; MessageType.getTypeInt turns a null type into TEXT_MSG when converting it to
     * a number.
     */
    private MessageType type;
    /**
     * Stays 0 when never set.
     */
    private int duration;
    /**
     * Defaults to the moment this object was created, not when the message was sent or received;
     * setDate overrides it.
     */
    private Date date = new Date();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBob() {
        return bob;
    }

    public void setBob(String bob) {
        this.bob = bob;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Includes the body but not the nick, the media URLs or the date.
        return "Message{from=" + from + ", to=" + to + ", id=" + msgId + ", type=" + type + ", body=" + body + "}";
    }
}
