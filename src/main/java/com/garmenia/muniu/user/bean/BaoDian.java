/*
 * Serializable news entry holding an id, a title, a summary, a picture, a link and a comment
 * count, with each field exposed through a plain getter and setter pair.
 */
package com.garmenia.muniu.user.bean;

import java.io.Serializable;

/**
 * 资讯
 */
public class BaoDian implements Serializable {
    /**
     * The serial version id is fixed, so serialized copies stay readable as long as later field
     * changes are compatible ones.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String summary;
    private String picture;
    private String url;
    /**
     * A primitive int, so it reads 0 rather than null when it was never set.
     */
    private int commentcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }
}
