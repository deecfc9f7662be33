/*
 * Holds one advertised item as a title, a picture and a link. ActiveActivity fills it from server
 * JSON with Gson, lists the title and opens the url when the item is tapped.
 */
package com.garmenia.muniu.user.bean;

/**
 * 广告
 */
public class Advertise {
    private String title;
    private String picture;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
