/*
 * Plain mutable holder for one group or friend notification, with no logic beyond getters and
 * setters. The group fields gid, gname and gavatar sit beside the person fields uid, name, avatar
 * and post, and groupNotify marks which kind of record it is.
 */
package com.garmenia.muniu.user.xmpp.bean;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.NotifyType;

/**
 * 群组或好友通知
 */
public class Notify {
    private String id;
    private String gid;
    private String gname;
    private String gavatar;
    private String uid;
    private String name;
    private String avatar;
    private String post;
    private String state;
    /**
     * Null until set; the enum comes from the packact package.
     */
    private NotifyType type;
    /**
     * Stored as given and 0 until set; no unit conversion happens here.
     */
    private long date;
    /**
     * False on a new instance until setGroupNotify is called.
     */
    private boolean groupNotify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGavatar() {
        return gavatar;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public NotifyType getType() {
        return type;
    }

    public void setType(NotifyType type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isGroupNotify() {
        return groupNotify;
    }

    public void setGroupNotify(boolean groupNotify) {
        this.groupNotify = groupNotify;
    }
}
