/*
 * Lazily created singleton that holds two Universal Image Loader option sets, one for ordinary
 * images and one for avatars. Both are built once and shared by every caller.
 */
package com.garmenia.muniu.user.utils;

import com.garmenia.muniu.user.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载参数：普通图片与头像
 */
public class ImageLoadOptions {
    private static ImageLoadOptions instance;
    private final DisplayImageOptions disPlayImgOption;
    private final DisplayImageOptions avatarOption;

    private ImageLoadOptions() {
        disPlayImgOption = options(R.drawable.image12);
        avatarOption = options(R.drawable.default_avatar);
    }

    /**
     * The same placeholder is shown while loading, for an empty URI and on failure. Results are
     * cached both in memory and on disk.
     */
    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ImageLoadOptions getInstance() {
        if (instance == null) {
            instance = new ImageLoadOptions();
        }
        return instance;
    }

    public DisplayImageOptions getDisPlayImgOption() {
        return disPlayImgOption;
    }

    public DisplayImageOptions getAvatarOption() {
        return avatarOption;
    }
}
