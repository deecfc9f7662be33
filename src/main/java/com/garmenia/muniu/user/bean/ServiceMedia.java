/*
 * Media entry with a type text, a picture reference and a url, each readable and writable. Which
 * type strings are used is left to the code that fills it.
 */
package com.garmenia.muniu.user.bean;

/**
 * 订单的图片或视频
 */
public class ServiceMedia {
    private String type;
    private String picture;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
