/*
 * Serializable holder of a cover picture and a video address, so it can be passed as an intent
 * extra.
 */
package com.garmenia.muniu.user.utils.video;

import java.io.Serializable;

/**
 * 视频：封面与地址
 */
public class Video implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable.
     */
    private static final long serialVersionUID = 1L;
    private String picture;
    private String video;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
