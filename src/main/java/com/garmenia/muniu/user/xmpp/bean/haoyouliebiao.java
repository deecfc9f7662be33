/*
 * Plain holder for one friend-list entry, with uid, position, name and avatar all kept as strings
 * and no validation.
 */
package com.garmenia.muniu.user.xmpp.bean;

/**
 * 好友列表项
 */
public class haoyouliebiao {
    private String uid;
    private String position;
    private String name;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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
}
