/*
 * Voice message record with a sender id and avatar, the voice reference and its length, a
 * timestamp and a read marker. Only id, uid, avatar and readed can be set in code. The rest are
 * filled only by reflection, for example JSON parsing.
 */
package com.garmenia.muniu.user.bean;

/**
 * 家庭医生留言
 */
public class MessageBean {
    private String id;
    private String uid;
    private String avatar;
    private String voice;
    private String datetime;
    private int voicelen;
    /**
     * An int read marker that setReaded lets the client change locally; this class gives its
     * values no meaning.
     */
    private int readed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVoice() {
        return voice;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getVoicelen() {
        return voicelen;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
